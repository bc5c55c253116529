package unnamed;

import javax.microedition.lcdui.Image;

public final class AppContext implements Platform {
	private static AppContext instance = new AppContext();

	public static AppContext getInstance() {
		return instance;
	}

	// layer i of "/dir/name.ext" is the image "/dir/namei.png": as drawn, mirrored, flipped upside down
	public final Object createEntry(String resourcePath, int layer, byte bitmask) {
		// The path needs a dot; without one lastIndexOf gives -1 and substring throws.
		Image image = GameUtils.loadImage(resourcePath.substring(0, resourcePath.lastIndexOf('.')) + layer + ".png");
		int w = image.getWidth();
		int h = image.getHeight();
		// Only the image is loaded; both other layers are made from it.
		return new Image[]{image, Image.createImage(image, 0, 0, w, h, 2), Image.createImage(image, 0, 0, w, h, 1)};
	}
}
