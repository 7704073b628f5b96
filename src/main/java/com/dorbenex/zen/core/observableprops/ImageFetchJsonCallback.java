/*
 * Network callback that writes downloaded image bytes into a JSON object supplied by the caller,
 * then stores that same object as the property value. begin_inBGT only logs. On success the object
 * is changed in place before setValue runs, and any exception is logged and not rethrown.
 */
package com.dorbenex.zen.core.observableprops;

import com.dorbenex.zen.rpcclient.NetCallback;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import zen.rpc.json.me.JSONObject;

class ImageFetchJsonCallback extends NetCallback {
        final JSONObject object;

        final int propertyId;

        final ImageHelper helper;
        ImageFetchJsonCallback(ImageHelper helper, JSONObject object, int propertyId) {
            this.helper = helper;
            this.object = object;
            this.propertyId = propertyId;
        }

        @Override
        public void begin_inBGT() {
            AndroidUtils.log(IconPaths.DORBENEX_System,"POP.ImageHelper - image download - begin");
        }

        @Override
        public void ok_inBGT(byte[] bytes) {
            try {
                ImageHelper.putImageInJSON(object,bytes);
                // setValue skips a value equal to the one already stored, so if this very object
                // is already stored under propertyId, nothing is written or announced.
                helper.propertyManager.setValue(propertyId,object);
                AndroidUtils.log(IconPaths.DORBENEX_System,"POP.ImageHelper - image download - complete");
            } catch (Exception e) {
                AndroidUtils.logErr(IconPaths.DORBENEX_System,"POP.ImageHelper - image download - error",e);
            }
        }
    }
