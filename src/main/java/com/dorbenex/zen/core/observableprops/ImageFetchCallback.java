/*
 * Network callback that turns downloaded image bytes into a JSON object and stores it as a
 * property value through the helper's property manager. begin_inBGT only logs, while ok_inBGT
 * converts and stores the bytes. Any exception in ok_inBGT is logged and not rethrown.
 */
package com.dorbenex.zen.core.observableprops;

import com.dorbenex.zen.rpcclient.NetCallback;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import zen.rpc.json.me.JSONObject;

class ImageFetchCallback extends NetCallback {
        final ImageHelper helper;
        final int propertyId;

        ImageFetchCallback(ImageHelper helper, int propertyId) {
            this.helper = helper;
            this.propertyId = propertyId;
        }

        @Override
        public void begin_inBGT() {
            AndroidUtils.log(IconPaths.DORBENEX_System,"POP.ImageHelper - image download - begin");
        }

        @Override
        public void ok_inBGT(byte[] bytes) {
            try {
                JSONObject jsonObject = ImageHelper.getJSONwithImage(bytes);

                // Writing to the store and notifying listeners both happen inside setValue, not
                // here.
                helper.propertyManager.setValue(propertyId,jsonObject);
                AndroidUtils.log(IconPaths.DORBENEX_System,"POP.ImageHelper - image download - complete");
            } catch (Exception e) {
                AndroidUtils.logErr(IconPaths.DORBENEX_System,"POP.ImageHelper - image download - error",e);
            }
        }
    }
