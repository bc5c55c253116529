package unnamed;

import org.xmlpull.v1.XmlPullParser;

public final class PositionedException extends Exception {
    private Throwable cause;

    public PositionedException(String text) {
        super(text);
    }

    public PositionedException(String text, XmlPullParser pos, Throwable c) {
        super((text == null?"":text+" ")+(pos==null?"":"(position:"+pos.getPositionDescription()+") ")+(c == null?"":"caused by: "+c));

        this.cause = c;
    }

    public final void printStackTrace() {
        if (cause != null) {
            synchronized(System.err) {
                System.err.println(super.getMessage() + "; nested exception is:");
                cause.printStackTrace();
            }
        } else {
            super.printStackTrace();
        }
    }
    
}
