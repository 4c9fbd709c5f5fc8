/*
 * Shows a Topic's author header with name, description and head image. Views are looked up with
 * itemView.findViewById instead of the findView helper, and the row has no click handling.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.famous.album.Topic;

@ItemLayout(layoutRes = R.layout.viewholer_person_detail)
public class PersonDetailViewHolder extends BaseViewHolder<Topic> {
    private ImageView headImage;
    private TextView authorNameText;
    private TextView authorBriefText;

    public PersonDetailViewHolder(View itemView) {
        super(itemView);
        headImage = (ImageView) itemView.findViewById(R.id.head_img);
        authorNameText = (TextView) itemView.findViewById(R.id.author_name_tv);
        authorBriefText = (TextView) itemView.findViewById(R.id.author_brief_tv);
    }

    @Override
    public void bind(Topic data, int position) {
        authorNameText.setText(data.name);
        authorBriefText.setText(data.descr);
        // The image goes through ImageLoader rather than a Glide request, so its caching and
        // placeholder follow that helper.
        ImageLoader.loadImage(data.headImg, headImage);
    }

}
