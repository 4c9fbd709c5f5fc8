/*
 * Binds ConsultItem articles to ArticleDeepListItemView rows, handing each row the adapter's
 * action listener so a tap reaches the list's owner.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.consult.widget.ArticleDeepListItemView;

import java.util.List;

import rx.functions.Action1;

/**
 * The deepness articles, each row an ArticleDeepListItemView (its layout is the resource given);
 * a tap on a row goes to the action listener.
 */
public class DeepnessAdapter extends CompatArrayAdapter<ConsultItem> {

    private Action1<ArticleDeepListItemView> actionListener;

    public DeepnessAdapter(Context context, int resource, List<ConsultItem> objects) {
        super(context, resource, objects);
    }

    public void setActionListener(Action1<ArticleDeepListItemView> listener) {
        this.actionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already an ArticleDeepListItemView. Any other
        // view is replaced by a new row.
        ArticleDeepListItemView row = convertView instanceof ArticleDeepListItemView
                ? (ArticleDeepListItemView) convertView : new ArticleDeepListItemView(context);
        // The listener is set on every bind, so a listener given after rows were built reaches
        // them the next time they bind.
        row.clickListener = actionListener;
        row.set(getItem(position));
        return row;
    }
}
