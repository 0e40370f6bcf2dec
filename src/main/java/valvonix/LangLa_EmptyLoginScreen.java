/*
 * Login screen whose painting is handed entirely to Utlis.onLoginPaint.
 */
package valvonix;

public class LangLa_EmptyLoginScreen extends ScreenLogin
{

  @Override
  public void paint(Graphics g)
  {

    Utlis.onLoginPaint();
  }
}
