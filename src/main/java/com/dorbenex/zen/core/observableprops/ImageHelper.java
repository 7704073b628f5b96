package com.dorbenex.zen.core.observableprops;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dorbenex.zen.rpcclient.NetClient;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import zen.rpc.json.me.JSONObject;

/**
 * Helper object to get images from the network
 *
 */
public class ImageHelper {

	/**
	 * Every image field in a property's JSON uses this key, so readers and writers must agree on
	 * it.
	 */
	final static String IMAGE_KEY = "dorbenex_image_2468";
	
	PersistentObservablePropertyManager propertyManager;
	private NetClient netClient;
	private Context context;
	
	/**
	 * Construct an ImageHelper object.
	 * @param popman Persistent Observable Property manager, for caching images that are fetched 
	 * @param netClient rpc Network client from which to fetch images
	 * @param context application context
	 */
	public ImageHelper(PersistentObservablePropertyManager popman, NetClient netClient, Context context) {
		propertyManager = popman;
		this.netClient = netClient;
		this.context = context;
	}
	
	/**
	 * Throws on a null array because of b.length; callers rely on their own catch blocks for that
	 * case.
	 */
	private static Bitmap decodeBitmap(byte[] b) {
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
	
	/**
	 * Gets an Android Bitmap object from a json object with an image.
	 * 
	 * @param json the json object
	 * @return the bitmap, or null if no image was found
	 */
	public static Bitmap getBitmapFromJSON(JSONObject json) {
		Bitmap bitmap = null;

		try {
			// convert base64 image to byte array
			String imagestr = json.getString(IMAGE_KEY);

			// Base64.DEFAULT, matching the encoding used in getJSONwithImage and
			// putImageInJSON.
			bitmap = decodeBitmap(Base64.decode(imagestr, Base64.DEFAULT));
		} catch (Exception e) {
			AndroidUtils.logErr(
					IconPaths.DORBENEX_System,
					"POP.ImageHelper - error getting Bitmap with image", e);
		}

		return bitmap;
	}
	
	/**
	 * Gets an image from a json object.
	 * 
	 * @return image, or null if no image was found
	 */
	public static byte[] getImageFromJSON(JSONObject json) {
		byte[] rval = null;
		try {
			// convert base64 image to byte array
			String imagestr = json.getString(IMAGE_KEY);
			rval = Base64.decode(imagestr, Base64.DEFAULT);
		} catch (Exception e) {
			AndroidUtils.logErr(
					IconPaths.DORBENEX_System,
					"POP.ImageHelper - error getting image from JSON", e);
		}
		return rval;
	}
	
	/**
	 * Create a json object containing an image. The JSON object is created to be used as the 
	 * data portion of a network ObservableProperty.
	 * 
	 * @param imagedata the image data
	 * @return the json object.
	 */
	public static JSONObject getJSONwithImage(byte[] imagedata) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(IMAGE_KEY, Base64.encodeToString(imagedata, Base64.DEFAULT));
		} catch (Exception e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "POP.ImageHelper - error getting JSON with image", e);
		}
		return json;
	}
	
	/**
	 * Put an image in a json object. The image is added as a field in the json object, so
	 * any fields currently in the object remain.
	 * 
	 * @param json the json object. Updated.
	 * @param imagedata image data. May be of arbitrary type; an application could put a JPEG, a PNG, or even some
	 * custom serialized form
	 * 
	 */
	public static void putImageInJSON(JSONObject json, byte[] imagedata) {
		String base64image = Base64.encodeToString(imagedata, Base64.DEFAULT);
		try {
			json.put(IMAGE_KEY, base64image);
		} catch (Exception e) {
			AndroidUtils.logErr(
					IconPaths.DORBENEX_System,
					"POP.ImageHelper - error putting image in JSON", e);
		}
	}
	
	/**
	 * Download an image and set the data for a given property to be the downloaded image's data.
	 * 
	 * For convenience, use {@link #loadAndPutImage(int, String, JSONObject)} to download an image 
	 * along with other data into a JSON object. This method simply fetches the image, it does not add other information. 
	 * 
	 * @param propertyID property ID
	 * @param imageUri URI of the image to download
	 */
	public void downloadAndSaveImage(int propertyID, String imageUri) {
		netClient.runRpcTask(netClient.createHttpGETTask(context, imageUri, null, new ImageFetchCallback(this, propertyID)));
	}
	
	/**
	 * If persistent object was of type 'image', then gets the image as a Bitmap
	 * @param propertyID property ID
	 * @return the image data or null if the POP does not contain an image
	 */
	public Bitmap getImage(int propertyID) {
		// A property with no value gives null here, and getImage then returns null without
		// logging.
		JSONObject json = propertyManager.getValue(propertyID, null); 
		Bitmap rval = null;
		
		if (json != null) {
			try {
				// A JSON value without an image field makes getImageFromJSON return null, and
				// decodeBitmap then throws, which the catch below turns into a null result.
				rval = decodeBitmap(getImageFromJSON(json));
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_System, "POP.ImageHelper - error fetching image from POP");
			}
		}
		return rval;
	}
	
	/**
	 * Download an image and store it in a given property together with the fields of
	 * the given json object.
	 * 
	 * For more information, see {@link #downloadAndSaveImage(int, String)}
	 * 
	 * @param propertyID property ID
	 * @param imageUri URI to download the image from
	 * @param json the json data to store along with the image
	 */
	public void loadAndPutImage(final int propertyID, String imageUri, JSONObject json) {
		netClient.runRpcTask(netClient.createHttpGETTask(context, imageUri, null,
				new ImageFetchJsonCallback(this, json, propertyID)));
	}
	
	/**
	 * Put a new image in a ObservableProperty. The image will be stored in the state of the property,
	 * and will be set as the data of the property, just like any other data in a property.
	 * 
	 * NOTE: the image object format is not interpreted or modified in any way. For example, an application could pass 
	 * in a JPEG or PNG image, or could generate some custom serialized form of data, and the data will be stored
	 * in persistent store without being touched. For more information, see {@link #putImageInJSON }. 
	 * 
	 * @param propertyID property ID
	 * @param imagedata image data.
	 */
	public void putImage(int propertyID, byte[] imagedata) {
		// create a JSON object containing the Image
		JSONObject json = new JSONObject();
		try {
			putImageInJSON(json, imagedata);
			
			// add it to the property
			propertyManager.setValue(propertyID, json);
		} catch (Exception e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "POP.ImageHelper - error adding image to json object");
		}
	}
	
}
