/*
 * Pages through a list of image file paths in a ViewPager and lets the user pan and pinch-zoom
 * each still image. instantiateItem builds one page per path: a ScaleImageView with its own Matrix
 * for ordinary images, or a WebView showing a ".gif" copy when FileUtil.a reports ENUM_GIK. The
 * adapter is also the touch listener for every image page. Each touch updates the current page's
 * matrix, then clampScale and centerImage keep the image fitted and centred and switch pager
 * swiping on or off. Touch state and the matrix maps are shared across all pages and always looked
 * up through viewPager.getCurrentItem().
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.syledor.tapatalkpro.ui.NonSwipeableViewPager;
import com.syledor.tapatalkpro.ui.ScaleImageView;
import com.syledor.tapatalkpro.util.FileUtil;
import com.syledor.tapatalkpro.util.ImageCacheKeys;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ImagePagerAdapter extends PagerAdapter implements OnTouchListener {
	private Activity activity;
	private ArrayList<String> imagePaths;
	private NonSwipeableViewPager viewPager;
	private int initialPosition = 0;
	private boolean needsUpdate = false;
	/**
	 * Matrix currently applied to each page, keyed by the view's index in imageViews.
	 */
	private HashMap<Integer, Matrix> drawMatrices = new HashMap<Integer, Matrix>();
	/**
	 * Snapshot taken at finger down. Each move rebuilds the draw matrix from this snapshot, so
	 * offsets and scales don't pile up across move events.
	 */
	private HashMap<Integer, Matrix> savedMatrices = new HashMap<Integer, Matrix>();
	PointF startPoint = new PointF();
	/**
	 * Pivot for pinch scaling, fixed at the midpoint of the two fingers when the second one lands.
	 */
	PointF midPoint = new PointF();
	float initialScale = 1f;
	/**
	 * Fit-to-parent scale from computeMinScale, capped at 2. finishUpdate sets it to 0, which
	 * turns off clamping until it is computed again.
	 */
	float minScale;
	/**
	 * Bitmap decoded last in instantiateItem; centerImage measures image bounds with it.
	 */
	Bitmap currentBitmap;
	int touchMode = 0;
	/**
	 * Where the first finger went down; a drag translates by the total distance from this point.
	 */
	PointF downPoint = new PointF();
	/**
	 * Finger spacing when the second finger landed; the zoom factor is the current spacing divided
	 * by this.
	 */
	float startDistance = 1f;
	/**
	 * Page views in creation order: a ScaleImageView for a still image, a LinearLayout for a GIF
	 * page.
	 */
	private ArrayList imageViews = new ArrayList();;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Display size used whenever a view has not been measured yet and reports 0.
	 */
	DisplayMetrics displayMetrics;

	public ImagePagerAdapter() {

	}

	public ImagePagerAdapter(Activity activity, ArrayList<String> imagePaths, NonSwipeableViewPager viewPager, int initialPosition) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		this.viewPager = viewPager;
		// A nonzero value makes finishUpdate jump to this page once, then it is cleared.
		this.initialPosition = initialPosition;
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}


	private LinearLayout createGifView(int position, WebView view) {
		LinearLayout gifview = new LinearLayout(activity);
		gifview.setOrientation(LinearLayout.VERTICAL);
		gifview.setGravity(Gravity.CENTER);
		String gifPath = imagePaths.get(position);
		// The ".gif" copy is made only if it is missing, so later visits reuse it. If copying
		// throws, the stack trace is printed and the WebView still loads the ".gif" path.
		if (!new File(imagePaths.get(position) + ".gif").exists())
			try {
				StringUtil.a(new File(gifPath), new File(gifPath + ".gif"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read into options.outWidth; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(gifPath, options);
		double working_width;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Width is the image width times 1.5 below xhigh density, else times 2. A 200 px GIF gets
		// 300 px or 400 px.
		if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_XHIGH)
			working_width = options.outWidth * 1.5;
		else
			working_width = options.outWidth * 2.0;
		LayoutParams layoutParams = new LinearLayout.LayoutParams((int) working_width, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		view.loadUrl("file:///" + gifPath + ".gif");
		view.setLayoutParams(layoutParams);
		gifview.addView(view);
		return gifview;
	}

	/**
	 * Precondition: the current page holds an ImageView. Callers reach this only from touches on
	 * ScaleImageView pages.
	 */
	private ImageView getCurrentImageView() {
		return (ImageView) imageViews.get(viewPager.getCurrentItem());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Builds any missing earlier pages first, because addView at index position needs at least
		// that many children. With an empty container and position 2, pages 0 and 1 are created
		// before page 2.
		for (int i = container.getChildCount(); i < position; i++)
			instantiateItem(container, i);
		// An existing child at this index is returned as is, so each path is inflated only once.
		if (container.getChildAt(position) == null) {
			if (FileUtil.a(imagePaths.get(position)) != ImageCacheKeys.ENUM_GIK) {
				view = activity.getLayoutInflater().inflate(R.layout.viewpagerimageitem, null);
				container.addView(view, position);
				final ScaleImageView currentImage = (ScaleImageView) view.findViewById(R.id.viewpagerimage);
				currentImage.setAdapter(this);
				currentImage.setOnTouchListener(this);
				imagePaths.get(position);
				currentBitmap = null;
				currentBitmap = StringUtil.b(imagePaths.get(position));
				((ImageView) currentImage).setImageBitmap(currentBitmap);
				imageViews.add(currentImage);
				final Matrix matrix = new Matrix();
				final Matrix savedMatrix = new Matrix();

				drawMatrices.put(imageViews.indexOf(currentImage), matrix);
				savedMatrices.put(imageViews.indexOf(currentImage), savedMatrix);
				// The page first shows with CENTER_INSIDE. onTouch switches it to MATRIX on its
				// first touch.
				currentImage.setScaleType(ScaleType.CENTER_INSIDE);
				currentImage.setImageMatrix(matrix);
				currentImage.setBackgroundColor(Color.WHITE);
				// The new matrix is passed in, so centerImage translates it rather than the
				// current page's matrix.
				centerImage(true, true, matrix);
			} else {
				view = createGifView(position, new WebView(activity));
				imageViews.add(view);
				container.addView(view, position);
			}
		} else {
			view = (View) container.getChildAt(position);
		}

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// Clears the fit scale so a stale value from another page does not clamp this one.
		minScale = 0;
		// Jumps once to the requested start page and shows a one-based title, e.g. initialPosition
		// 3 of 10 gives "4/10".
		if (initialPosition != 0 && viewPager.getCurrentItem() != initialPosition) {
			viewPager.setCurrentItem(initialPosition);
			((Activity) activity).setTitle((initialPosition + 1) + "/" + imagePaths.size());
			initialPosition = 0;
		} else {
			((Activity) activity).setTitle(((ViewPager) container).getCurrentItem() + 1 + "/" + imagePaths.size());
		}
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The superclass forwards to the View overload above, which does nothing, so pages stay in
		// the container where instantiateItem finds them by index.
		super.destroyItem(container, position, object);
	}
	
	/**Code to handle zooming and panning begins here*/

	long lastTapTime;

	@Override
	public boolean onTouch(View v, MotionEvent rawEvent) {
		// First touch on a page: take over the view's image matrix, centre it, compute the fit
		// scale and force a clamp. Then switch to MATRIX so later setImageMatrix calls take
		// effect.
		if (((ImageView) v).getScaleType() == ScaleType.CENTER_INSIDE) {
			drawMatrices.get(viewPager.getCurrentItem()).set(((ImageView) imageViews.get(viewPager.getCurrentItem())).getImageMatrix());
			centerImage(true, true, null);
			computeMinScale();
			clampScale(true);
			((ImageView) imageViews.get(viewPager.getCurrentItem())).setScaleType(ScaleType.MATRIX);

		}
		if ((imageViews.get(viewPager.getCurrentItem())) instanceof ImageView) {
			final MotionEvent event = rawEvent;
			// ACTION_MASK removes the pointer index bits so that second-finger down and up events
			// match these cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrices.get(viewPager.getCurrentItem()).set(drawMatrices.get(viewPager.getCurrentItem()));
				downPoint.set(event.getX(), event.getY());
				touchMode = DRAG;
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP: {
				// a second tap within 400 ms resets the zoom
				if (touchMode == DRAG && System.currentTimeMillis() - lastTapTime < 400) {
					// The reset uses setScale, which also drops any translation, and centring then
					// places the fitted image.
					computeMinScale();
					drawMatrices.get(viewPager.getCurrentItem()).setScale(minScale, minScale);
					clampScale(false);
					centerImage(true, true, null);
				} else
					lastTapTime = System.currentTimeMillis();
				touchMode = NONE;
				break;

			}
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only spacing above 10 px starts a zoom. Below that, the small denominator would
				// make the scale ratio jump.
				startDistance = spacing(event);
				if (spacing(event) > 10f) {
					savedMatrices.get(viewPager.getCurrentItem()).set(drawMatrices.get(viewPager.getCurrentItem()));
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					touchMode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				if (touchMode == DRAG) {
					// Example: down at (100,100) and now at (130,90) gives a translation of
					// (30,-10) from the snapshot.
					drawMatrices.get(viewPager.getCurrentItem()).set(savedMatrices.get(viewPager.getCurrentItem()));
					drawMatrices.get(viewPager.getCurrentItem()).postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
				} else if (touchMode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						drawMatrices.get(viewPager.getCurrentItem()).set(savedMatrices.get(viewPager.getCurrentItem()));
						// Example: spacing 200 px at start and 300 px now scales by 1.5 around
						// midPoint.
						float scale = (newDist / startDistance);
						drawMatrices.get(viewPager.getCurrentItem()).postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			}
			}
			((ImageView) imageViews.get(viewPager.getCurrentItem())).setImageMatrix(drawMatrices.get(viewPager.getCurrentItem()));
			// Runs after every event, so each change is re-centred at once.
			clampScale(false);
		}
		return true; // return true to indicate event was handled
	}

	/**
	 * A scale below minScale is reset only while zooming or when forced. With minScale 0.5, a
	 * pinch down to 0.3 snaps back to 0.5. Centring always runs afterward.
	 */
	private void clampScale(boolean sendInTwoFingers) {
		float[] values = new float[9];
		drawMatrices.get(viewPager.getCurrentItem()).getValues(values);
		if ((touchMode == ZOOM) || sendInTwoFingers) {
			if (values[Matrix.MSCALE_X] < minScale) {
				drawMatrices.get(viewPager.getCurrentItem()).setScale(minScale, minScale);
			}
		}
		centerImage(true, true, null);
	}

	private void computeMinScale() {
		// Uses the parent's measured size, or the display size when it is not measured yet.
		float w = ((LinearLayout) getCurrentImageView().getParent()).getMeasuredWidth();
		float h = ((LinearLayout) getCurrentImageView().getParent()).getMeasuredHeight();
		float width, height;
		if (w == 0) {
			w = displayMetrics.widthPixels;
			h = displayMetrics.heightPixels;
		}
		width = w;
		height = h;
		// Example: a 1080x1920 parent and a 2160x1000 bitmap give min(0.5, 1.92) = 0.5. The
		// drawable must be a BitmapDrawable.
		minScale = Math.min(width / ((BitmapDrawable) getCurrentImageView().getDrawable()).getBitmap().getWidth(),
				height / ((BitmapDrawable) getCurrentImageView().getDrawable()).getBitmap().getHeight());
		if (minScale < 1.0) {
			// A fit below 1 also shrinks the current matrix. The cap below applies only after this
			// step.
			drawMatrices.get(viewPager.getCurrentItem()).postScale(minScale, minScale);
		}

		if (minScale > 2f)
			minScale = 2f;
	}

	/* Method to center the imageview draw area */
	private void centerImage(boolean vertical, boolean horizontal, Matrix m) {
		// Maps the bitmap bounds through a copy of the matrix, then computes one translation that
		// centres or edge-aligns the image and applies it to m, or to the current draw matrix when
		// m is null.
		float height = 0, width = 0, deltaX = 0, deltaY = 0;
		Matrix matrix = new Matrix();

		if (m == null) {
			matrix.set(drawMatrices.get(viewPager.getCurrentItem()));
		} else {
			matrix.set(m);
		}

		RectF rect = new RectF(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
		matrix.mapRect(rect);
		height = rect.height();
		width = rect.width();
		// The page parent's height is used, falling back to the display height when it is 0 or no
		// view exists for the current index.
		int screenHeight = viewPager.getCurrentItem() < imageViews.size() ? ((View) ((View) imageViews.get(viewPager.getCurrentItem())).getParent()).getHeight() : 0;
		if (screenHeight == 0) {
			screenHeight = displayMetrics.heightPixels;
		}
		if (vertical) {
			if (height < screenHeight) {
				// Example: screen 1920, image height 1000, top 50 gives deltaY = 460 - 50 = 410. A
				// taller image instead has a top gap or bottom gap closed.
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {

				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = ((ImageView) imageViews.get(viewPager.getCurrentItem())).getHeight() - rect.bottom;
			}
		}
		// Paging is off while the image overflows, so one-finger drags pan instead. The width
		// check below runs last and its result stays in effect.
		if(height>screenHeight){
			viewPager.setSwipe(false);
		}else{
			viewPager.setSwipe(true);
		}
		int screenWidth = displayMetrics.widthPixels;
		if (horizontal) {
			if (width < screenWidth) {
				// Example: screen width 1080, image width 540, left 0 gives deltaX = 270.
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		if(width>screenWidth){
			viewPager.setSwipe(false);
		}else{
			viewPager.setSwipe(true);
		}

		if (m != null) {
			m.postTranslate(deltaX, deltaY);
		} else {
			drawMatrices.get(viewPager.getCurrentItem()).postTranslate(deltaX, deltaY);
		}
	}

	/** Determine the space between the first two fingers */
	private static float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1, e.g. offsets 3 and 4 give 5. The event must carry two
		// pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

}
