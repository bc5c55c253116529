/*
 * Holds one or more frame images and their sizes, loaded from a path taken relative to the
 * resource root. A path ending in .sqa is a packed file: a signed byte frame count, then one short
 * byte length per frame, then each frame's encoded image bytes in order, each decoded with
 * Image.createImage. Any other path loads as a single image. Frames are drawn by index, either as
 * they are or flipped.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSheet
{
    
    private Image[] images;
    private int[] widths;
    private int[] heights;

    public FrameSheet( String path ) throws IOException
    {
        if (path.endsWith(".sqa"))
        {
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/" + path));
            this.load(stream);
            stream.close();
        }
        else
        {
            this.images = new Image[1];
            this.images[0] = Image.createImage("/" + path);
            this.widths = new int[1];
            this.widths[0] = this.images[0].getWidth();
            this.heights = new int[1];
            this.heights[0] = this.images[0].getHeight();
        }
    }

    private void load(DataInputStream stream) throws IOException
    {
        // The count is read as a signed byte, so at most 127 frames; each size is a signed short.
        byte count = stream.readByte();
        this.images = new Image[count];
        this.widths = new int[count];
        this.heights = new int[count];
        int[] sizes = new int[count];

        for (int i = 0; i < count; ++i)
        {
            sizes[i] = stream.readShort();
        }

        for (int frame = 0; frame < count; ++frame)
        {
            byte[] bytes = new byte[sizes[frame]];
            stream.readFully(bytes);
            this.images[frame] = Image.createImage(bytes, 0, bytes.length);
            this.widths[frame] = this.images[frame].getWidth();
            this.heights[frame] = this.images[frame].getHeight();
        }
    }

    public final int getWidth(int frame)
    {
        return this.widths[frame];
    }

    public final int getHeight(int frame)
    {
        return this.heights[frame];
    }

    public final void drawFrame(Graphics graphics, int frame, int x, int y, int anchor)
    {
        graphics.drawImage(this.images[frame], x, y, anchor);
    }

    /**
     * Uses the Sprite transform constants. When direction is 0 it uses 2, TRANS_MIRROR, a
     * left-right flip; any other direction uses 1, TRANS_MIRROR_ROT180, which flips top to bottom.
     */
    public final void drawFrameFlipped(Graphics graphics, int frame, int x, int y, int anchor, int direction)
    {
        if (direction == 0)
        {
            graphics.drawRegion(this.images[frame], 0, 0, this.images[frame].getWidth(), this.images[frame].getHeight(), 2, x, y, anchor);
        }
        else
        {
            graphics.drawRegion(this.images[frame], 0, 0, this.images[frame].getWidth(), this.images[frame].getHeight(), 1, x, y, anchor);
        }
    }
}
