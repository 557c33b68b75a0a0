/*
 * Checked exception carrying a numeric database status code; the constructor builds the exception
 * message from that code and the text a private switch selects for it. The public constants name
 * the codes the switch tells apart, and any other code falls to the default branch.
 */
package util.unqlite.exception;

/**
 * @ClassName UnqliteDatabaseException
 */
public class UnqliteDatabaseException extends Exception {


    private static final long serialVersionUID = 4071899576932015466L;
    /**
     * 此异常一次正常的IO操作失败
     */
    public static final int IO_ERR = -2;
    /**
     * 存在数据损坏
     */
    public static final int CORRUPT = -24;
    /**
     * 没有找到键值对 对于unqlite_kv_cursor_delete_entry()和unqlite_kv_cursor_key_callback()这类接口而言
     */
    public static final int ITEM_NOT_FOUND = -6;
    /**
     * 试图对数据库进行写操作
     */
    public static final int READ_ONLY = -75;

    /**
     * 构造UnqliteDatabaseException异常
     *
     * @param code
     *            异常码
     */
    public UnqliteDatabaseException(int code) {
        // The message is the code, two spaces, then the looked-up text; for example, new
        // UnqliteDatabaseException(READ_ONLY) gives a message starting with "-75  ".
        super(code + "  " + getErrorMessage(code));
    }

    private static String getErrorMessage(int code) {
        String msg = "";
        switch (code) {
            case IO_ERR:
                msg = "";
                break;
            case CORRUPT:
                msg = "";
                break;
            case ITEM_NOT_FOUND:
                msg = "";
                break;
            case READ_ONLY:
                msg = "";
                break;
            default:
                msg = "";
                break;
        }
        return msg;
    }
}
