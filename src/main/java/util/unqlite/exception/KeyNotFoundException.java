package util.unqlite.exception;

/**
 * @ClassName KeyNotFoundException
 * @Description 指定的key未找到异常
 */
public class KeyNotFoundException extends Exception {
}
