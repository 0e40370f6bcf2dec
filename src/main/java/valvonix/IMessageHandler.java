/*
 * Callbacks for open, close and error events, and for each received Message.
 */
package valvonix;

public interface IMessageHandler {
   void onOpen();

   void onClose();

   void onError();

   void onMessage(Message message);
}
