// Stand-in for the host application's image factory: the art is missing, so every icon is a blank placeholder.
package pnm.ui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageFactory {

	private static final int ICON_SIZE = 16;

	public static Icon getIcon(String imageName) {
		return new ImageIcon(new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB), imageName);
	}
}
