/*
 * Drives horizontal swipe-to-dismiss of one captured view for a SwipeDismissBehavior. Capture
 * records the pointer and the view's left edge in startLeft, which clamping, fading and release
 * all measure from. Dragging is clamped to one view width on the side or sides allowed by
 * behavior.d and layout direction, vertical movement is held at the current top, and alpha fades
 * with distance. On release the view settles back to startLeft or a full width away, and a
 * FutureListener is posted on animation only when behavior.a.s accepts that target.
 */
package swipe;

import android.view.View;
import android.view.ViewParent;

import app.helpers.GapUtils;
import app.util.FutureListener;

import core.ExternalIds;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeDragCallback extends GapUtils
{
	/**
	 * -1 means no pointer is captured; it is set on capture and reset on release.
	 */
	public int activePointerId;
	public final SwipeDismissBehavior behavior;
	public int startLeft;
	
	
	public SwipeDragCallback(SwipeDismissBehavior behavior){
		this.behavior = behavior;
		activePointerId = -1;
	}
	
	// Swipe direction: 0 start to end, 1 end to start, 2 any.
	@Override
	public final int clampViewPositionHorizontal(View view, int left){
		WeakHashMap viewTags = ExternalIds.viewTags;
		boolean isRtl;
		if(view.getLayoutDirection() == 1)
			isRtl = true;
		else
			isRtl = false;
		
		int direction = behavior.d;
		int min;
		int max;
		if(direction == 0){
			if(isRtl){
				min = startLeft - view.getWidth();
				max = startLeft;
			} else {
				min = startLeft;
				max = view.getWidth() + min;
			}
		} else if(direction != 1){
			min = startLeft - view.getWidth();
			max = view.getWidth() + startLeft;
		} else if(!isRtl){
			min = startLeft - view.getWidth();
			max = startLeft;
		} else {
			min = startLeft;
			max = view.getWidth() + min;
		}
		
		// Example, left-to-right with behavior.d of 0: startLeft 100 and width 300 give the range
		// [100, 400], so a left of 50 clamps to 100; values other than 0 and 1 allow [-200, 400].
		return Math.min(Math.max(min, left), max);
	}
	
	@Override
	public final int clampViewPositionVertical(View view, int top){
		return view.getTop();
	}
	
	@Override
	public final int getViewHorizontalDragRange(View view){
		return view.getWidth();
	}
	
	@Override
	public final void onEdgeTouched(int state){}
	
	@Override
	public final boolean canCaptureView(View view, int pointerId){
		int current = activePointerId;
		// Only the pointer already tracked, or any pointer when none is, may capture, and
		// behavior.r must also accept the view.
		return (current == -1 || current == pointerId) && behavior.r(view);
	}
	
	@Override
	public final void onViewCaptured(View view, int pointerId){
		activePointerId = pointerId;
		startLeft = view.getLeft();
		
		ViewParent parent = view.getParent();
		if(parent != null){
			// behavior.c is true only while the parent is told not to intercept touches.
			behavior.c = true;
			parent.requestDisallowInterceptTouchEvent(true);
			behavior.c = false;
		}
	}
	
	@Override
	public final void onViewPositionChanged(View view, int left, int top){
		float startDistance = (float)view.getWidth();
		float startFactor = behavior.e;
		startDistance *= startFactor;
		float width = (float)view.getWidth();
		float endFactor = behavior.f;
		float endDistance = width * endFactor;
		float distance = Math.abs(left - startLeft);
		// Alpha stays 1 up to width times behavior.e of travel, is 0 from width times behavior.f,
		// and falls linearly between; e.g. width 200 with factors 0.1 and 0.6 gives alpha 0.5 at
		// distance 70.
		if(distance <= startDistance){
			view.setAlpha(1.0F);
		} else if(distance >= endDistance){
			view.setAlpha(0.0F);
		} else {
			float fraction = (distance - startDistance) / (endDistance - startDistance);
			view.setAlpha(Math.min(Math.max(0.0F, 1.0F - fraction), 1.0F));
		}
	}
	
	@Override
	public final void onViewReleased(View view, float xVelocity, float yVelocity){
		activePointerId = -1;
		int width = view.getWidth();
		boolean dismiss = false;
		int targetLeft;
		settle:
		{
			if(xVelocity != 0.0F){
				WeakHashMap viewTags = ExternalIds.viewTags;
				boolean isRtl;
				if(view.getLayoutDirection() == 1)
					isRtl = true;
				else
					isRtl = false;
				
				int direction = behavior.d;
				// With a nonzero velocity, behavior.d of 2 always dismisses; 0 needs a positive
				// velocity and 1 a negative one in left-to-right layouts, mirrored in
				// right-to-left; any other value settles back.
				if(direction != 2 && (direction == 0 ? (isRtl ? !(xVelocity < 0.0F) : !(xVelocity > 0.0F))
						: direction != 1 || (isRtl ? !(xVelocity > 0.0F) : !(xVelocity < 0.0F)))){
					targetLeft = startLeft;
					break settle;
				}
			} else {
				int distance = view.getLeft() - startLeft;
				// Without velocity the view must have moved at least half its width, rounded, e.g.
				// 151 pixels for width 301.
				int threshold = Math.round((float)view.getWidth() * 0.5F);
				
				if(Math.abs(distance) < threshold){
					targetLeft = startLeft;
					break settle;
				}
			}
			
			// A negative velocity slides a full width left; otherwise the side is picked from
			// where the view now sits relative to startLeft.
			if(!(xVelocity < 0.0F)){
				if(view.getLeft() >= startLeft)
					targetLeft = startLeft + width;
				else
					targetLeft = startLeft - width;
			} else {
				targetLeft = startLeft - width;
			}
			dismiss = true;
		}
		
		if(behavior.a.s(targetLeft, view.getTop())){
			FutureListener settleRunnable = new FutureListener(behavior, view, dismiss);
			WeakHashMap viewTags = ExternalIds.viewTags;
			view.postOnAnimation(settleRunnable);
		}
	}
}
