/*
 * NetCallback that logs a success line with the target url when a server response arrives. The
 * response bytes are not read. Only the success hook is overridden, so other outcomes follow
 * NetCallback's own handling.
 */
package com.dorbenex.zen.core;

import com.dorbenex.zen.rpcclient.NetCallback;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class SnapshotCallback extends NetCallback {

        final InstrumentationSender instrumentationSender;
        final String url;

        SnapshotCallback(InstrumentationSender instrumentationSender, String url){
            this.instrumentationSender=instrumentationSender;
            this.url=url;
        }

        @Override
        public void ok_inBGT(byte[] serverResponse) {
            AndroidUtils.log(IconPaths.DORBENEX_System, "Successfully sent SDK instrumentation snapshot to server", url);
        }

}
