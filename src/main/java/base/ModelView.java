package base;

/*
 * 与布局对应的视图模型
 */
public interface ModelView {
}
