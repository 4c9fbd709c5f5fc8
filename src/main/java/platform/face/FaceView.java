/*
 * A panel that shows all faces in a 7-column grid and types the tapped face into the EditText
 * given by setEditText(). It asks FaceParser to load, then flattens its pages into one list. The
 * grid adapter and the tap handler both index that list by grid position. Taps before an EditText
 * is set do nothing.
 */
package platform.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The face panel: a grid of all faces; a tap types the face's name into the edit text, where it
 * shows as the face.
 */
public class FaceView extends LinearLayout {

    private EditText editText;
    private final List<FaceItem> items = new ArrayList<FaceItem>();

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FaceParser parser = FaceParser.getInstance();
        parser.load(context);
        // Flattened in page order, so grid position n is the n-th face of FACE_NAMES.
        for (List<FaceItem> page : parser.faceGroups) {
            items.addAll(page);
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new FaceAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editText != null) {
                    // getSelectionStart() is -1 when the field has no cursor; this clamps it to 0,
                    // so the face goes at the start.
                    int start = Math.max(editText.getSelectionStart(), 0);
                    // The inserted text is already spanned, so it shows as the picture right away
                    // and still reads as its name, such as "[微笑]", in the text.
                    editText.getText().insert(start, FaceParser.getInstance()
                            .parse(getContext(), items.get(position).name));
                }
            }
        });
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    private class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when it is an ImageView; otherwise it makes a new one.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            view.setImageResource(items.get(position).resId);
            // The face name becomes the cell's content description, so screen readers speak it.
            view.setContentDescription(items.get(position).name);
            return view;
        }
    }
}
