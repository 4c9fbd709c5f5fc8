/*
 * Keeps one shared table from face name to FaceItem and turns face text into pictures. load()
 * fills the table and the pages once. parse() and its two aliases wrap the text in a
 * SpannableString and hand it to parseFaceSpan(), which calls load() itself, so callers need no
 * init first. Every face uses the same placeholder drawable, drawn through DrawableSpan.
 */
package platform.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.midenia.choiassociatedpress.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces in comments: text such as "[微笑]" is shown as the face's picture. The faces come in pages
 * of {@link #PAGE_SIZE} for the face panel (FaceView).
 */
public class FaceParser {

    public static final int PAGE_SIZE = 20;
    private static final String[] FACE_NAMES = {
            "[微笑]", "[大笑]", "[鼓掌]", "[点赞]", "[加油]", "[惊讶]", "[流泪]", "[愤怒]",
            "[疑问]", "[再见]", "[握手]", "[玫瑰]", "[涨]", "[跌]", "[赚钱]", "[亏损]"
    };
    /**
     * Matches one to four non-bracket characters between square brackets, so "[涨]" and "[微笑]" are
     * candidates. A name of five or more characters, or a nested bracket, never matches.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    private static final FaceParser INSTANCE = new FaceParser();

    /** The faces in pages; empty until load(). */
    public List<List<FaceItem>> faceGroups = new ArrayList<List<FaceItem>>();
    private final Map<String, FaceItem> faces = new HashMap<String, FaceItem>();

    public static FaceParser getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        load(context);
    }

    /**
     * Synchronized so that two first callers can't fill the map twice. After the first run the map
     * holds all the names, so every later call returns at once.
     */
    public synchronized void load(Context context) {
        if (!faces.isEmpty()) {
            return;
        }
        List<List<FaceItem>> groups = new ArrayList<List<FaceItem>>();
        List<FaceItem> page = null;
        for (String name : FACE_NAMES) {
            // Starts a new page when none exists yet or the current one has PAGE_SIZE items. The
            // 16 names give a single page of 16.
            if (page == null || page.size() == PAGE_SIZE) {
                page = new ArrayList<FaceItem>();
                groups.add(page);
            }
            FaceItem item = new FaceItem(name, R.drawable.face_placeholder);
            page.add(item);
            faces.put(name, item);
        }
        faceGroups = groups;
    }

    public SpannableString parse(Context context, CharSequence text) {
        // Null text becomes an empty string, so the result is never null.
        return parseFaceSpan(context, new SpannableString(text == null ? "" : text));
    }

    public SpannableString parseFace(Context context, String text) {
        return parse(context, text);
    }

    public SpannableString toSpannable(Context context, String text) {
        return parse(context, text);
    }

    /** Puts a face picture over each known face name in the text; other text stays as it is. */
    public SpannableString parseFaceSpan(Context context, SpannableString text) {
        load(context);
        Matcher matcher = FACE_PATTERN.matcher(text);
        // The picture is 18 dp square in pixels. At density 2.0 that is 36 × 36.
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        while (matcher.find()) {
            FaceItem item = faces.get(matcher.group());
            if (item == null) {
                // Bracketed text that names no known face stays plain text.
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(item.resId);
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new DrawableSpan(drawable), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
