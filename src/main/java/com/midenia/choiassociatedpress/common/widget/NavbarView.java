/*
 * Title bar with a left area (button plus image), a title area (text plus image) and a right area,
 * inflated from the navbar layout. The XML constructor first reads five attributes into fields,
 * and initViews then pushes them through the setters, so both constructors set up the views the
 * same way. A bar created in code starts with no icons, nothing hidden and an empty title; an XML
 * bar defaults its left icon to back_selector. Each side routes clicks on all its clickable parts
 * to one ClickListener.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * 自定义NavbarView 支持title left button right button 三部分
 *
 */
public class NavbarView extends LinearLayout {

	/**
	 * Root of the inflated layout; setParentRelativeLayout only swaps this reference and does not
	 * change the view tree.
	 */
	private RelativeLayout rootLayout;
	public Button leftButton;
	private ImageView leftImage;
	public Button rightButton;
	public TextView titleText;
	public ImageView titleImage;
	public LinearLayout leftContainer;
	public LinearLayout rightContainer;
	public LinearLayout titleContainer;

	/**
	 * Initial values read from XML and applied by initViews; the matching setters keep them up to
	 * date afterwards.
	 */
	private int leftDrawableRes = 0;
	private int rightDrawableRes = 0;
	private boolean leftHidden = false;
	private boolean rightHidden = false;
	private CharSequence title = "";

	private ClickListener leftListener;
	private ClickListener rightListener;

    /**
     * Callback that receives whichever view on that side was tapped.
     */
    public interface ClickListener {
        void onItemClick(View v);
    }
	
	public NavbarView( Context context ) {
		super( context );
		initViews( context );
	}
	
	public NavbarView( Context context, AttributeSet attrs ) {
		super( context, attrs );

		// Must run before initViews, which applies the values read here.
		readAttributes( attrs );
		initViews( context );
	}

	/**
	 * Draws the icon as the image's background and clears the button text so only the icon shows;
	 * an id of 0 removes the icon but leaves the image visible.
	 */
	public void setLeftDrawable( int drawableResId ) {
		leftButton.setText( "" );
		leftDrawableRes = drawableResId;
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setBackgroundDrawable(drawableResId != 0 ? getResources().getDrawable(drawableResId) : null);
	}

	public void setRightDrawable( int drawableResId ) {
		rightButton.setText( "" );
		rightDrawableRes = drawableResId;
		// Puts the icon after the button's text on the right side; an id of 0 removes it.
		rightButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, drawableResId, 0 );
	}

	public void setRightTitle( CharSequence title ) {
		// Clears any icon set by setRightDrawable so only the text shows.
		rightButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
		rightButton.setText( title );
		rightButton.setVisibility( View.VISIBLE);
	}
	
	public void setRightTitleColor( int colorResId ) {
		rightButton.setTextColor( getResources().getColor( colorResId ) );
	}
	
	public void setRightTextWithColor( CharSequence title,int colorResId ) {
		rightButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
		rightButton.setText( title  );
		rightButton.setTextColor( getResources().getColor( colorResId ) );
		rightButton.setVisibility( View.VISIBLE);
	}
	
	public void setLeftTitle( CharSequence title ) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
		leftButton.setText( title );
		rightButton.setVisibility( View.VISIBLE);
	}
	
	public void setLeftTextWithIcon( CharSequence title, int drawableResId ) {
		leftImage.setBackgroundDrawable(getResources().getDrawable(drawableResId));
		leftButton.setText( title  );
		rightButton.setVisibility( View.VISIBLE);
	}
	
	public void setRightTextWithIcon( CharSequence title  , int drawableResId ) {
		rightButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, drawableResId, 0 );
		rightButton.setText( title  );
		rightButton.setVisibility( View.VISIBLE);
	}

	public void setLeftHidden( boolean hidden ) {
		leftHidden = hidden;
		if ( hidden) {
			// INVISIBLE keeps the container's space, so the other parts of the bar do not shift.
			leftContainer.setVisibility( View.INVISIBLE);
		} else {
			leftContainer.setVisibility( View.VISIBLE);
		}
	}

	public void setRightHidden( boolean hidden ) {
		rightHidden = hidden;
		if ( hidden) {
			rightContainer.setVisibility( View.INVISIBLE);
		} else {
			rightContainer.setVisibility( View.VISIBLE);
		}
	}

	/**
	 * The title text is left as it is, so text and image can both be visible.
	 */
	public void setTitleImage( int drawableResId ) {
		titleImage.setImageResource( drawableResId );
		titleImage.setVisibility( View.VISIBLE);
	}

	public void setTitle( CharSequence title ) {
		this.title = title;
		titleText.setText( title );
	}

	public void setTitle( int titleResId ) {
		// The resource is resolved once and stored as a string, the same as in the CharSequence
		// overload.
		this.title = getResources().getString( titleResId );
		titleText.setText( title );
	}

	public TextView getTitleText(){
		return titleText;
	}

	public void setTitleColor(int color){
		titleText.setTextColor(color);
	}

	public void setLeftItemClickListerner( ClickListener leftListener ) {
		// One listener serves the container, the button and the image. The field is read at click
		// time, so a null listener throws when a part is tapped.
		this.leftListener = leftListener;
		leftContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick( View v ) {
				NavbarView.this.leftListener.onItemClick( v );
			}
		});
		
		leftButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				NavbarView.this.leftListener.onItemClick( v );
			}
		});

		leftImage.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				NavbarView.this.leftListener.onItemClick( v );
			}
		});
	}

	public void setRightItemClickListerner( ClickListener rightListener ) {
		this.rightListener = rightListener;
		
		// The right side wires only the container and the button.
		rightContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick( View v ) {
				NavbarView.this.rightListener.onItemClick( v );
			}
		});
		
		rightButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				NavbarView.this.rightListener.onItemClick( v );
			}
		});
	}

	public RelativeLayout getParentRelativeLayout(){ return rootLayout; }

	public void setParentRelativeLayout(RelativeLayout rl){
		rootLayout = rl;
	}

	private void initViews( Context context ) {
		// Inflating with this as root attaches the layout's views directly to this LinearLayout.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.navbar, this );
		rootLayout = (RelativeLayout) findViewById( R.id.navbar_root );
		leftButton = (Button) findViewById( R.id.navbar_left_button );
		leftImage = (ImageView) findViewById( R.id.navbar_left_img );
		rightButton = (Button) findViewById( R.id.navbar_right_button );
		titleText = (TextView) findViewById( R.id.navbar_title_text );
		titleImage = (ImageView) findViewById( R.id.navbar_title_image );
		leftContainer = ( LinearLayout ) findViewById( R.id.navbar_left_container );
		rightContainer = ( LinearLayout ) findViewById( R.id.navbar_right_container );
		titleContainer = ( LinearLayout ) findViewById( R.id.navbar_title_container );

		// Replays the stored field values through the setters, so an XML bar shows its attributes
		// and a bar created in code shows the field defaults.
		setLeftDrawable( leftDrawableRes );
		setRightDrawable( rightDrawableRes );
		setLeftHidden( leftHidden );
		setRightHidden( rightHidden );
		setTitle( title );
	}

	private void readAttributes( AttributeSet attrs ) {
		if ( attrs != null ) {
			// Indexes into the array follow the order of this int array: 0 left drawable, 1 right
			// drawable, 2 left hidden, 3 right hidden, 4 title.
			TypedArray a = getContext().obtainStyledAttributes( attrs, new int[]{R.attr.leftDrawable, R.attr.rightDrawable, R.attr.leftHidden, R.attr.rightHidden, R.attr.title} );

	        leftDrawableRes = a.getResourceId(0, R.drawable.back_selector );
	        rightDrawableRes = a.getResourceId(1, 0);
	        leftHidden = a.getBoolean(2, false);
	        rightHidden = a.getBoolean(3, false);
	        // getText returns null when the title attribute is absent, and setTitle then shows an
	        // empty title.
	        title = a.getText(4);
	        a.recycle();

		}
	}
	
	public Button getLeftButton(){
		return leftButton;
	}
	
	public Button getRightButton(){
		return rightButton;
	}
}
