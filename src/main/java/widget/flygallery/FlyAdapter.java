/*
 * Supplies a gallery's item count, one item object, and a bitmap per position.
 */
package widget.flygallery;

import android.graphics.Bitmap;

public interface FlyAdapter {
	
	int getCount();
	
	Object getItem();
	
	Bitmap getImage(int pos);
}
