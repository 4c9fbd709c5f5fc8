/*
 * Binds one article to a row of a recycled feed list. It shows the time and brief, one headline
 * slot, up to two more stock chips and either an image grid or a single article image. bind resets
 * every view first because the holder is reused. Tap and long-press listeners act on the item
 * bound at that moment. Tapping a row writes its article id and position into static fields of
 * StockKeys and rebinds the previously tapped row through the adapter, so at most one row keeps
 * the read marker from a tap. Image taps fill the shared PhotoViewerState singleton before
 * starting the viewer activity, which receives only a start index.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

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
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CommentListAloneImageView;
import com.midenia.choiassociatedpress.common.widget.CommentListImageView;
import com.midenia.choiassociatedpress.common.widget.StockTextView;
import com.midenia.choiassociatedpress.StockKeys;
import com.midenia.choiassociatedpress.quotation.ArticleBean;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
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
    /**
     * Taken from the item view once, and used for the clipboard, activity starts, image views and
     * theme-dependent drawables.
     */
    private Context context;
    private LinearLayout stockLayout;
    private StockTextView stockText1;
    private StockTextView stockText2;
    private TextView titleText;
    private TextView contentText;
    private FlexboxLayout imageFlexLayout;
    private TextView timeText;
    private StockTextView stockTextView;
    private PlateTextView plateTextView;
    private CardView imageCard;
    private ImageView articleImage;
    /**
     * Shows the row's read marker; bind sets it from item.isRead, and a tap turns it on straight
     * away without waiting for a rebind.
     */
    private ChangeDotView dotView;
    private ImageView plateTag;
    private ImageView stockTag;
    /**
     * Kept so bind can attach a new click listener on every rebind; the listener captures that
     * call's item and position.
     */
    private View itemView;
    private RelativeLayout titleLayout;


    public StockChangeHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        context = itemView.getContext();
        dotView = itemView.findViewById(R.id.dotView);
        titleText = itemView.findViewById(R.id.tv_stock_change_title);
        contentText = itemView.findViewById(R.id.tv_stock_change_content);
        imageFlexLayout = itemView.findViewById(R.id.fbl_img_list);
        timeText = itemView.findViewById(R.id.tv_time);
        plateTextView = itemView.findViewById(R.id.platetextview);
        stockTextView = itemView.findViewById(R.id.stocktextview);
        stockText1 = itemView.findViewById(R.id.item_stock_1);
        stockText2 = itemView.findViewById(R.id.item_stock_2);
        stockLayout = itemView.findViewById(R.id.ll_stock);
        titleLayout = itemView.findViewById(R.id.fl_title);
        imageCard = itemView.findViewById(R.id.cv_article_img);
        articleImage = itemView.findViewById(R.id.iv_article_img);
        plateTag = itemView.findViewById(R.id.plate_tag);
        stockTag = itemView.findViewById(R.id.stock_tag);

        // The long-press listener is set once here, so it reads getData() at press time rather
        // than capturing an item; it always acts on whatever the holder last bound.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener returns false for any row that does not qualify, which leaves the
                // long press unconsumed.
                boolean consume = false;
                if (getData().type == -1 && !TextUtils.isEmpty(getData().brief)) {
                    // ctime holds seconds, so it is multiplied by 1000L to get milliseconds; the
                    // long literal keeps the product in long arithmetic even if ctime is an int.
                    // The copied text is the "HH:mm " time, then the brief, then a fixed suffix.
                    String text = String.format("%s%s%s",
                            DateUtils2.format(getData().ctime * 1000L,
                                    new SimpleDateFormat("HH:mm ", Locale.getDefault())),
                            getData().brief, "(来自示例APP)");
                    ClipboardUtils.copyToClipboard(context, text);
                    ToastUtils.show("复制成功");
                    consume = true;
                }
                return consume;
            }
        });
    }

    @Override
    public void bind(final ArticleBean item, final int position) {
        Log.i("StockChangeHolder", "setContent: position = " + position);
        // The dot is set from isRead before the isCollected check.
        dotView.setchecked(item.isRead);
        // isCollected is a one-shot flag set by the click handler on the previously opened row.
        // That rebind clears the flag and then binds the whole row as usual.
        if (item.isCollected) {
            item.isCollected = false;
        }
        {
            Log.i("StockChangeHolder", "setContent: item.isRefresh = " + item.isCollected);
            timeText.setText(DateUtils2.formatHourMinute(item.ctime));
            contentText.setText(item.brief);
            // Every optional view is hidden or reset before the branches below, so a recycled row
            // never keeps a chip, tag or title from its previous item.
            titleText.setVisibility(View.GONE);
            stockTextView.setVisibility(View.GONE);
            plateTextView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            plateTag.setVisibility(View.GONE);
            stockTag.setVisibility(View.GONE);
            boolean isStock = false;

            Logger2.logInfo("mFloat = " + item.floatValue);

            Log.i("setContent", "setContent: " + item.plateChange);

            // The headline slot takes the first matching case: plate chip, then first stock chip,
            // then plain title, else the whole title row is hidden. A floatValue of "none" rules
            // out both chips even when plate or stock data is present.
            if (!TextUtils.isEmpty(item.plateName) && !TextUtils.isEmpty(item.plateCode) && !"none".equals(item.floatValue)) {
                plateTextView.setVisibility(View.VISIBLE);
                plateTextView.bind(item.plateCode, item.plateName, item.plateChange, true, new PlateTextView.PlateTextListener() {
                    @Override
                    public void onChanged(float plateChange) {
                        // Writes the live plate change back into the item, so a later rebind of
                        // this row starts from the latest value and not the value that was first
                        // loaded.
                        item.plateChange = plateChange;
                    }
                });

                plateTextView.setOnClickListener(new PlateTextView.TrackClickListener("行情-异动流"));
                plateTag.setVisibility(View.VISIBLE);
                // setPlateTag only sets an image for "up" or "down"; for any other value the tag
                // stays visible with whatever image it already had.
                setPlateTag(item.floatValue);
            } else if (item.stockList != null && item.stockList.size() > 0 && !"none".equals(item.floatValue)) {
                // Only the first stock goes into the headline chip; isStock tells the extra-chip
                // logic below to skip it.
                final StockFundFlow stock = item.stockList.get(0);
                stockTextView.bind(stock.stockID, stock.name, stock.RiseRange.value, stock.schema,
                        stock.status, new StockTextView.StockTextChangeListener() {
                            @Override
                            public void onChange(double rate, String status) {
                                // Updates the existing RiseRange object in place, unlike
                                // bindStockText, which replaces it with a new NullableDouble.
                                stock.RiseRange.value = rate;
                                stock.status = status;
                            }
                        });

                stockTextView.setVisibility(View.VISIBLE);
                isStock = true;
                stockTag.setVisibility(View.VISIBLE);
                setStockTag(item.floatValue);
            } else if (!TextUtils.isEmpty(item.title)) {
                titleText.setText(item.title);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
                plateTextView.setVisibility(View.GONE);
                stockTextView.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
            }
            List<StockFundFlow> list = item.stockList;
            // the first stock is already shown in the title row when it was used there
            int start = isStock ? 1 : 0;
            // Example: isStock true with 3 stocks gives start 1, so stockText1 shows stock 1 and
            // stockText2 shows stock 2. With only 1 stock, size equals start and the stock row is
            // hidden. Any stocks after start + 1 are not shown.
            if (list != null && list.size() != start) {
                if (list.size() == start + 1) {
                    bindStockText(list.get(start), stockText1);
                    stockText1.setVisibility(View.VISIBLE);
                    stockText2.setVisibility(View.GONE);
                    stockLayout.setVisibility(View.VISIBLE);
                } else {
                    bindStockText(list.get(start), stockText1);
                    bindStockText(list.get(start + 1), stockText2);
                    stockText1.setVisibility(View.VISIBLE);
                    stockText2.setVisibility(View.VISIBLE);
                    stockLayout.setVisibility(View.VISIBLE);
                }
            } else {
                stockText1.setVisibility(View.GONE);
                stockText2.setVisibility(View.GONE);
                stockLayout.setVisibility(View.GONE);
            }

            // Image views from the previous bind are removed before new ones are added, otherwise
            // thumbnails would pile up in a recycled row.
            imageFlexLayout.removeAllViews();
            imageFlexLayout.setVisibility(View.GONE);

            // Rows of type -1 show the images list in the flex layout and never the single article
            // image. Other types use only img.
            if (item.type == -1) {
                imageCard.setVisibility(View.GONE);
                articleImage.setVisibility(View.GONE);
                if (item.images.size() == 1) {
                    final CommentListAloneImageView view = new CommentListAloneImageView(getContext());
                    view.setData(item.images.get(0));
                    // throttleFirst keeps only the first tap in each one-second window, so a
                    // double tap starts the viewer once.
                    com.jakewharton.rxbinding.view.RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The viewer is fed through the singleton; it is cleared first so
                            // images from an earlier viewing do not remain.
                            PhotoViewerState.getInstance().clear();
                            PhotoViewerState.getInstance().images.add(view.getImage().getDrawable());
                            PhotoViewerState.getInstance().urls.add(item.images.get(0));
                            PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(item.brief);
                            PhotoViewerState.getInstance().publishTime = item.ctime;
                            Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                            intent.putExtra("bitmaps_index", 0);
                            getContext().startActivity(intent);
                        }
                    });
                    imageFlexLayout.addView(view);
                    imageFlexLayout.setVisibility(View.VISIBLE);
                } else if (item.images.size() > 0) {
                    // At most 9 thumbnails are created; the click handler below uses the same
                    // limit when it collects them.
                    for (int i = 0; i < item.images.size() && i < 9; i++) {
                        CommentListImageView view = new CommentListImageView(getContext());
                        view.setData(item.images.get(i));
                        final int index = i;
                        view.setOnClickListener(new CommentListImageView.OnListImageClickListener() {
                            @Override
                            public void onImageClick() {
                                PhotoViewerState.getInstance().clear();
                                PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(item.brief);
                                PhotoViewerState.getInstance().publishTime = item.ctime;
                                // The image list is rebuilt from the flex layout's children in
                                // their reordered order when the tap happens. Each URL is read
                                // from the image view's tag and each drawable from what the view
                                // currently shows. Null children are skipped.
                                for (int j = 0; j < item.images.size() && j < 9; j++) {
                                    CommentListImageView childView = (CommentListImageView) imageFlexLayout.getReorderedChildAt(j);
                                    if (childView != null) {
                                        PhotoViewerState.getInstance().images.add(childView.getImage().getDrawable());
                                        PhotoViewerState.getInstance().urls.add((String) childView.getImage().getTag());
                                    }
                                }
                                Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                                // index is the loop position of the tapped thumbnail, captured
                                // when the view was created.
                                intent.putExtra("bitmaps_index", index);
                                getContext().startActivity(intent);
                            }
                        });
                        imageFlexLayout.addView(view);
                        imageFlexLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    imageFlexLayout.setVisibility(View.GONE);
                }
            } else if (StringUtils2.isBlank(item.img)) {
                imageCard.setVisibility(View.GONE);
                articleImage.setVisibility(View.GONE);
            } else {
                imageCard.setVisibility(View.VISIBLE);
                articleImage.setVisibility(View.VISIBLE);
                // Loads a thumbnail form of the URL produced by CommonUtils.appendThumbFlash.
                // Glide caches the decoded resource on disk, center-crops it and shows a
                // theme-dependent placeholder while loading.
                loadArticleImage(context, item.img);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StockChangeHolder", "onClick: position = " + position);
                    // StockKeys.stockTypeOne must still be a valid position in this adapter,
                    // because the previously tapped item is looked up there before anything is
                    // overwritten.
                    MultiTypeAdapter<?> adapter = getAdapter();
                    final ArticleBean articleBean = (ArticleBean) adapter.getItem(StockKeys.stockTypeOne);
                    // The previous row loses its read mark and gets the one-shot isCollected flag,
                    // and notifyItemChanged makes it rebind. If the same row is tapped again, both
                    // items are the same object and the lines below set isRead back to true.
                    articleBean.isRead = false;
                    articleBean.isCollected = true;
                    adapter.notifyItemChanged(StockKeys.stockTypeOne);
                    StockKeys.stockTypeZero = item.articleId;
                    // position is the value given to bind, not the holder's current adapter
                    // position, so it is only current until the list changes without a rebind.
                    StockKeys.stockTypeOne = position;
                    dotView.setchecked(true);
                    item.isRead = true;
                    // Rows of type -1 open the comment detail screen with the article id as a
                    // string extra; every other type goes through
                    // ActivityNavigator.openConsultDeepnessSerialized.
                    if (item.type == -1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("article_id", item.articleId + "");
                        ActivityNavigator.startActivityWithBundle(getContext(), CommentDetailActivity.class, bundle);
                    } else {
                        ActivityNavigator.openConsultDeepnessSerialized(getContext(), item.articleId + "");
                    }
                }
            });
        }
    }

    /**
     * Chooses the up or down stock tag. CommonUtils.selectByThemeInt picks one of two drawable
     * variants according to the current theme.
     */
    private void setStockTag(String mFloat) {
        if ("up".equals(mFloat)) {
            stockTag.setImageResource(CommonUtils.selectByThemeInt(R.drawable.icon_up_stock, R.drawable.icon_up_stock_white));
        } else if ("down".equals(mFloat)) {
            stockTag.setImageResource(CommonUtils.selectByThemeInt(R.drawable.icon_down_stock, R.drawable.icon_down_stock_white));
        }
    }

    private void setPlateTag(String mFloat) {
        if ("up".equals(mFloat)) {
            plateTag.setImageResource(CommonUtils.selectByThemeInt(R.drawable.icon_up_plate, R.drawable.icon_up_plate_white));
        } else if ("down".equals(mFloat)) {
            plateTag.setImageResource(CommonUtils.selectByThemeInt(R.drawable.icon_down_plate, R.drawable.icon_down_plate_white));
        }
    }

    private void loadArticleImage(Context context, String photoUrl) {
        GlideHelper.requestManagerOf(articleImage)
                .load(CommonUtils.appendThumbFlash(photoUrl))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                .into(articleImage);
    }

    /**
     * Binds one extra stock chip. The change listener stores the live rate as a new
     * NullableDouble, together with the status, so a rebind shows the latest quote.
     */
    private void bindStockText(final StockFundFlow stock, StockTextView stockTextView) {
        stockTextView.bind(stock.stockID, stock.name, stock.RiseRange.value, stock.schema,
                stock.status, new StockTextView.StockTextChangeListener() {
                    @Override
                    public void onChange(double rate, String status) {
                        stock.RiseRange = new NullableDouble(rate);
                        stock.status = status;
                    }
                });
    }
}
