package com.bribeno.xblibrary.view.keyboard;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a keyboard from res/xml:
 * <pre>
 * &lt;keyboard&gt;
 *     &lt;row&gt;
 *         &lt;key label="A" code="29"/&gt;
 *         ...
 *     &lt;/row&gt;
 *     ...
 * &lt;/keyboard&gt;
 * </pre>
 * label is the text drawn and typed, code the Android key code (67 = delete, 0 when absent).
 */
public class XmlKeyboardLoader {
    private static final String TAG_ROW = "row";
    private static final String TAG_KEY = "key";
    private static final String ATTR_LABEL = "label";
    private static final String ATTR_CODE = "code";
    private Context mContext;

    public XmlKeyboardLoader(Context context) {
        mContext = context;
    }

    /**
     * The keyboard of R.xml resource id, or null if it cannot be read.
     */
    public SoftKeyboard loadKeyboard(int resourceId) {
        XmlResourceParser parser = mContext.getResources().getXml(resourceId);
        SoftKeyboard softKeyboard = new SoftKeyboard();
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (TAG_ROW.equals(parser.getName())) {
                        softKeyboard.addRow();
                    } else if (TAG_KEY.equals(parser.getName()) && softKeyboard.getRowCount() > 0) {
                        SoftKey softKey = new SoftKey();
                        softKey.setKeyLabel(parser.getAttributeValue(null, ATTR_LABEL));
                        String code = parser.getAttributeValue(null, ATTR_CODE);
                        softKey.setKeyCode(code == null ? 0 : Integer.parseInt(code.trim()));
                        softKeyboard.addKey(softKey);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parser.close();
        }
        return softKeyboard;
    }
}
