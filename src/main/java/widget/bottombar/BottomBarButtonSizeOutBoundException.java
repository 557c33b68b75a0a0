/*
 * Checked exception for a button count above the allowed limit; its message ends with the rejected
 * count.
 */
package widget.bottombar;

public class BottomBarButtonSizeOutBoundException extends Exception{
    public BottomBarButtonSizeOutBoundException(int size) {
        super(String.format("\ufffd\ufffd\ufffd\ufffd\u05f2\ufffd\ufffd\ufffd\u0165\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01a3\ufffd BUTTON SIZE:%s",size));
    }
}
