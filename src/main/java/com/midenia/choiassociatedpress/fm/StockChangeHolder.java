/*
 * Renders one ArticleBean as a row of a change feed: its time, its brief, a heading row, up to two
 * extra stock chips and its images. The heading row shows a plate with a trend tag; failing that,
 * the first stock with a tag; failing that, the title; otherwise it hides. showNum records how
 * many stocks the heading used, so the chips continue from there. Selection lives in the adapter's
 * extras: CHANGE_ID holds the selected article id and FmItemHolder the holder showing its dot, and
 * markSelected and bind keep both current so the previous dot can be cleared. Tapping opens the
 * article; long-pressing a type -1 item copies it.
 */
package com.midenia.choiassociatedpress.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.flexbox.FlexboxLayout;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.BracketTextUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CommentListAloneImageView;
import com.midenia.choiassociatedpress.common.widget.CommentListImageView;
import com.midenia.choiassociatedpress.common.widget.StockTextView;
import com.midenia.choiassociatedpress.quotation.ArticleBean;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.quotation.stockdetail.ChangeDotView;
import com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight.PlateTextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import platform.util.ClipboardUtils;
import com.midenia.choiassociatedpress.common.util.TimeFormatUtils;

import rx.functions.Action1;

@ItemLayout(layoutRes = R.layout.widget_stock_change_item)
public class StockChangeHolder extends BaseViewHolder<ArticleBean> {

    private View itemView;
    private Context context;
    private ChangeDotView dotView;
    private TextView titleText, contentText, timeText;
    private LinearLayout stockLayout;
    private RelativeLayout titleLayout;
    private FlexboxLayout imageList;
    private CardView imageCard;
    private ImageView articleImage;
    private PlateTextView plateView;
    private StockTextView stockView,stockView1,stockView2;
    private ImageView plateTag, stockTag;

    /**
     * Looks up every child view once per holder. The listeners set here read getData() when they
     * fire, so they act on whichever article the holder is bound to at that moment.
     */
    public StockChangeHolder(View view) {
        super(view);
        itemView = view;
        context = view.getContext();
        dotView = (ChangeDotView) view.findViewById(R.id.dotView);
        titleText = (TextView) view.findViewById(R.id.tv_stock_change_title);
        contentText = (TextView) view.findViewById(R.id.tv_stock_change_content);
        imageList = (FlexboxLayout) view.findViewById(R.id.fbl_img_list);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        plateView = (PlateTextView) view.findViewById(R.id.platetextview);
        stockView = (StockTextView) view.findViewById(R.id.stocktextview);
        stockView1 = (StockTextView) view.findViewById(R.id.item_stock_1);
        stockView2 = (StockTextView) view.findViewById(R.id.item_stock_2);
        stockLayout = (LinearLayout) view.findViewById(R.id.ll_stock);
        titleLayout = (RelativeLayout) view.findViewById(R.id.fl_title);
        imageCard = (CardView) view.findViewById(R.id.cv_article_img);
        articleImage = (ImageView) view.findViewById(R.id.iv_article_img);
        plateTag = (ImageView) view.findViewById(R.id.plate_tag);
        stockTag = (ImageView) view.findViewById(R.id.stock_tag);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markSelected();
                // Type -1 items open CommentDetailActivity with the article id as a string extra.
                // Every other type goes through ActivityNavigator.openConsultDeepnessSerialized
                // with the id.
                if (getData().type == -1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("article_id", "" + getData().articleId);
                    ActivityNavigator.startActivityWithBundle(getContext(), CommentDetailActivity.class, bundle);
                } else {
                    ActivityNavigator.openConsultDeepnessSerialized(getContext(), "" + getData().articleId);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only type -1 items with a non-empty brief are copied. The text is the publish
                // time as "HH:mm " (ctime is in seconds, hence *1000L for milliseconds), then the
                // brief, then a fixed source suffix. Returning true consumes the press so the
                // click does not also fire; returning false lets the normal click open the item.
                if (getData().type == -1 && !TextUtils.isEmpty(getData().brief)) {
                    String shareText = String.format("%s%s%s", DateUtils2.format(getData().ctime * 1000L, new SimpleDateFormat("HH:mm ", Locale.getDefault())), getData().brief, "(来自示例资讯APP)");
                    ClipboardUtils.copyToClipboard(context, shareText);
                    ToastUtils.show("复制成功");
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void bind(final ArticleBean data, int position) {
        Log.i("StockChangeHolder", "setContent: position = " + position);
        // A null item leaves every view as the previous binding set it.
        if (data != null) {
            //标记选中状态
            if (isSelected()) {
                // Holders are recycled, so the holder showing the selected article can change as
                // the list scrolls. Storing it again here lets markSelected clear the dot that is
                // actually visible.
                getAdapter().putExtra("FmItemHolder", this);
                dotView.setchecked(true);
            } else {
                dotView.setchecked(false);
            }
            //设置时间
            timeText.setText(com.midenia.choiassociatedpress.common.util.DateUtils2.formatHourMinute(data.ctime));
            //设置正文
            contentText.setText(data.brief);
            //初始化
            titleText.setVisibility(View.GONE);
            // Every heading piece is reset first, since the holder may still carry the previous
            // item's visibility; the branches below reopen only what they use.
            stockView.setVisibility(View.GONE);
            plateView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            plateTag.setVisibility(View.GONE);
            stockTag.setVisibility(View.GONE);
            // showNum counts the stocks already shown in the heading row: it is 1 only in the
            // first-stock branch, otherwise 0.
            int showNum = 0;
            // A plate needs both a name and a code. A floatValue of "none" skips both the plate
            // branch and the first-stock branch, so such items fall through to the title.
            if (!TextUtils.isEmpty(data.plateName) && !TextUtils.isEmpty(data.plateCode) && !"none".equals(data.floatValue)) {
                //展示板块,同时展示个股
                plateView.setVisibility(View.VISIBLE);
                // The listener writes each refreshed change back into the bean, so a later rebind
                // of a recycled row starts from the latest value.
                plateView.bind(data.plateCode, data.plateName, data.plateChange, true, new PlateTextView.PlateTextListener() {
                    @Override
                    public void onChanged(float plateChange) {
                        data.plateChange = plateChange;
                    }
                });
                plateView.setOnClickListener(new PlateTextView.TrackClickListener("行情-异动流"));
                plateTag.setVisibility(View.VISIBLE);
                // The plate branch leaves showNum at 0, so stockList entries 0 and 1 still appear
                // as chips below.
                setPlateTagTrend(data.floatValue);
                showNum = 0;
            } else if (data.stockList != null
                    && data.stockList.size() > 0
                    && !"none".equals(data.floatValue)) {
                //展示个股，需要判断大小与上限
                final StockFundFlow firstStock = data.stockList.get(0);
                // The first stock gets the same write-back: a change updates RiseRange.value in
                // place and the status is stored on the bean.
                stockView.bind(firstStock.stockID, firstStock.name, firstStock.RiseRange.value, firstStock.schema, firstStock.status, new StockTextView.StockTextChangeListener() {
                    @Override
                    public void onChange(double change, String status) {
                        firstStock.RiseRange.value = change;
                        firstStock.status = status;
                    }
                });
                stockView.setVisibility(View.VISIBLE);
                stockTag.setVisibility(View.VISIBLE);
                setStockTagTrend(data.floatValue);
                // With showNum at 1, the chips below start at index 1 and the first stock is not
                // repeated.
                showNum = 1;
            } else if (!TextUtils.isEmpty(data.title)) {
                //既没有plate，也没有stock
                titleText.setText(data.title);
                titleText.setVisibility(View.VISIBLE);
                showNum = 0;
            } else {
                //没有标题时整行隐藏
                titleText.setVisibility(View.GONE);
                plateView.setVisibility(View.GONE);
                stockView.setVisibility(View.GONE);
                // Hiding titleLayout removes the whole heading row, not just its children.
                titleLayout.setVisibility(View.GONE);
                showNum = 0;
            }
            //设置其余个股,最多设两个
            final List<StockFundFlow> list = data.stockList;
            // Chips take list entries from showNum onward, at most two. Example: with a first
            // stock in the heading (showNum 1) and a list of 3, stockView1 gets index 1 and
            // stockView2 gets index 2. A list of 1 equals showNum and hides the row. With showNum
            // 0 and a list of 1, only stockView1 shows, with index 0, and an empty list with
            // showNum 0 hides the row.
            if (list == null || list.size() == showNum) {
                stockView1.setVisibility(View.GONE);
                stockView2.setVisibility(View.GONE);
                stockLayout.setVisibility(View.GONE);
            } else if (list.size() == showNum+1) {
                bindStockView(list.get(showNum), stockView1);
                stockView1.setVisibility(View.VISIBLE);
                stockView2.setVisibility(View.GONE);
                stockLayout.setVisibility(View.VISIBLE);
            } else {
                bindStockView(list.get(showNum), stockView1);
                bindStockView(list.get(showNum+1), stockView2);
                stockView1.setVisibility(View.VISIBLE);
                stockView2.setVisibility(View.VISIBLE);
                stockLayout.setVisibility(View.VISIBLE);
            }
            // The holder is recycled, so the old children must be removed; otherwise images from
            // the previously bound item would stay in the flexbox.
            imageList.removeAllViews();
            imageList.setVisibility(View.GONE);
            // Type -1 items use the images list and hide the single article image; other types use
            // data.img and leave imageList hidden.
            if (data.type == -1) {
                imageCard.setVisibility(View.GONE);
                articleImage.setVisibility(View.GONE);
                // A single image gets the standalone view; two or more go into grid views, capped
                // at nine.
                if (data.images.size() == 1) {
                    final CommentListAloneImageView view = new CommentListAloneImageView(getContext());
                    view.setData(data.images.get(0));
                    // throttleFirst lets one click through per second and drops the rest, so a
                    // quick double tap opens the viewer once.
                    com.jakewharton.rxbinding.view.RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onPreviewClick(aVoid);
                        }

                        public void onPreviewClick(Void aVoid) {
                            // PhotoViewerState is a shared singleton, so it is cleared before it
                            // is filled with the one drawable, its url, the title from
                            // getBracketTitle(brief) and the publish time; the viewer then opens
                            // at index 0.
                            PhotoViewerState.getInstance().clear();
                            PhotoViewerState.getInstance().images.add(view.getImage().getDrawable());
                            PhotoViewerState.getInstance().urls.add(data.images.get(0));
                            PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(data.brief);
                            PhotoViewerState.getInstance().publishTime = data.ctime;
                            Intent intent1 = new Intent(getContext(), PhotoViewPagerActivity.class);
                            intent1.putExtra("bitmaps_index", 0);
                            getContext().startActivity(intent1);
                        }
                    });
                    imageList.addView(view);
                    imageList.setVisibility(View.VISIBLE);
                } else if (data.images.size() > 0) {
                    // At most nine images are added even when the list is longer. finalI captures
                    // the tapped position to use as the viewer's start index.
                    for (int i = 0; i < data.images.size() && i < 9; i++) {
                        final CommentListImageView view = new CommentListImageView(getContext());
                        view.setData(data.images.get(i));
                        final int finalI = i;
                        view.setOnClickListener(new CommentListImageView.OnListImageClickListener() {
                            @Override
                            public void onImageClick() {
                                // Each tap rebuilds the viewer state from the flexbox's current
                                // children in display order. It takes each drawable and the url
                                // stored as the image view's tag, so the viewer matches what is on
                                // screen.
                                PhotoViewerState.getInstance().clear();
                                PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(data.brief);
                                PhotoViewerState.getInstance().publishTime = data.ctime;
                                for (int i = 0; i < data.images.size() && i < 9; i++) {
                                    CommentListImageView v = (CommentListImageView)imageList.getReorderedChildAt(i);
                                    if (v != null) {
                                        PhotoViewerState.getInstance().images.add(v.getImage().getDrawable());
                                        PhotoViewerState.getInstance().urls.add((String) v.getImage().getTag());
                                    }
                                }
                                Intent intent1 = new Intent(getContext(), PhotoViewPagerActivity.class);
                                intent1.putExtra("bitmaps_index", finalI);
                                getContext().startActivity(intent1);
                            }
                        });
                        imageList.addView(view);
                        imageList.setVisibility(View.VISIBLE);
                    }
                } else {
                    imageList.setVisibility(View.GONE);
                }
            } else {
                // A blank img hides both the card and the image; otherwise the thumbnail is loaded
                // into it.
                if (StringUtils2.isBlank(data.img)) {
                    imageCard.setVisibility(View.GONE);
                    articleImage.setVisibility(View.GONE);
                } else {
                    imageCard.setVisibility(View.VISIBLE);
                    articleImage.setVisibility(View.VISIBLE);
                    loadArticleImage(context, data.img);
                }
            }
        }
    }

    /**
     * Only "up" and "down" set a drawable, each chosen by the current theme; any other value
     * leaves the tag's existing image.
     */
    private void setStockTagTrend(String floatValue) {
        if ("up".equals(floatValue)) {
            stockTag.setImageResource(CommonUtils.selectByThemeInt(R.drawable.icon_up_stock, R.drawable.icon_up_stock_white));
        } else if ("down".equals(floatValue)) {
            stockTag.setImageResource(CommonUtils.selectByThemeInt(R.drawable.icon_down_stock, R.drawable.icon_down_stock_white));
        }
    }

    private void setPlateTagTrend(String trend) {
        if ("up".equals(trend)) {
            plateTag.setImageResource(CommonUtils.selectByThemeInt(R.drawable.icon_up_plate, R.drawable.icon_up_plate_white));
        } else if ("down".equals(trend)) {
            plateTag.setImageResource(CommonUtils.selectByThemeInt(R.drawable.icon_down_plate, R.drawable.icon_down_plate_white));
        }
    }

    /**
     * Loads the url built by appendThumbFlash and disk-caches the decoded resource. The image is
     * center-cropped, with a placeholder matched to the theme shown while it loads.
     */
    private void loadArticleImage(final Context context, String img) {
        GlideHelper.requestManagerOf(articleImage)
                .load(CommonUtils.appendThumbFlash(img))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                .into(articleImage);
    }

    /**
     * Binds one chip and stores the refreshed change and status back into the StockFundFlow,
     * replacing RiseRange with a new NullableDouble rather than editing it.
     */
    private void bindStockView(final StockFundFlow stockFundFlow, final StockTextView view) {
        view.bind(stockFundFlow.stockID, stockFundFlow.name, stockFundFlow.RiseRange.value,
                stockFundFlow.schema, stockFundFlow.status, new StockTextView.StockTextChangeListener() {
            @Override
            public void onChange(double change, String status) {
                stockFundFlow.RiseRange = new NullableDouble(change);
                stockFundFlow.status = status;
            }
        });
    }

    /**
     * 是否选中
     */
    private boolean isSelected() {
        // markSelected stores the tapped article id under CHANGE_ID; null means nothing is
        // selected yet. The null check must come first because == unboxes the Integer.
        Integer id = (Integer)getAdapter().getExtra("CHANGE_ID");
        return id != null && id == getData().articleId;
    }

    /**
     * Order matters: the previous holder's dot is cleared before this holder and its article id
     * replace the adapter extras, and only then is this dot checked. If the previous holder is
     * this same one, its dot is cleared and at once checked again.
     */
    private void markSelected() {
        MultiTypeAdapter<?> adapter = getAdapter();
        StockChangeHolder holder = (StockChangeHolder) adapter.getExtra("FmItemHolder");
        if(holder != null) {
            holder.clearSelected();
        }
        adapter.putExtra("FmItemHolder", this);
        adapter.putExtra("CHANGE_ID", getData().articleId);
        dotView.setchecked(true);
    }

    /**
     * 取消选中
     */
    private void clearSelected() {
        // Only turns the dot off; markSelected overwrites the adapter extras afterwards.
        dotView.setchecked(false);
    }

}
