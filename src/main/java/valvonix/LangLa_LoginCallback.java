package valvonix;

import com.listener.SDKLoginCallback;

/**
 * Stores the AppListener passed in; declares no callback methods of its own.
 */
class LangLa_LoginCallback implements SDKLoginCallback {

    AppListener listener;
    LangLa_LoginCallback(AppListener listener){
        this.listener=listener;
    }


}
