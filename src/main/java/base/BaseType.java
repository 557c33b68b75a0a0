/*
 * Declares a view type by its layout id and the ModelView subclass paired with it.
 */
package base;

/*
 * 视图类型的接口
 */
public interface BaseType {

	public int getLayoutId();
	public Class<? extends ModelView> model();
	
}
