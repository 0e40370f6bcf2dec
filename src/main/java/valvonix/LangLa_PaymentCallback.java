package valvonix;

import com.listener.SDKPaymentCallback;

/**
 * Stores the GameSrc passed in; declares no payment callback methods of its own.
 */
class LangLa_PaymentCallback implements SDKPaymentCallback{

    GameSrc game;
    LangLa_PaymentCallback(GameSrc game){
        this.game=game;
    }

}
