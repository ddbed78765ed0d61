/*
 * Extends the keyboard view so that flings are recognized before normal key tracking. onTouchEvent
 * feeds every event to a small MotionTracker, keeps a copy of the latest down event and maintains
 * a multiTouch flag. Unless the mini keyboard popup is showing, each event goes first to a
 * GestureDetector, whose fling handler cancels key tracking and calls one of four swipe callbacks.
 * Events the detector does not consume go to the superclass. setKeyboard unpresses every key and
 * caches one of them in spaceKey.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

public class LorrelixKeyboardView extends KeyboardViewWithMiniKeyboard {
   private static final String TAG = "LorrelixKeyboardView";
   protected GestureDetector gestureDetector;
   private final LorrelixKeyboardView.MotionTracker motionTracker = new LorrelixKeyboardView.MotionTracker();
   /**
    * This copy comes from MotionEvent.obtain and is owned here, so it is recycled before being
    * replaced. It serves as the fling's start event in place of the detector's own first event.
    */
   private MotionEvent lastDownEvent;
   private Keyboard.Key spaceKey = null;
   private boolean multiTouch;

   public LorrelixKeyboardView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public LorrelixKeyboardView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.initGestureDetector();
   }

   private void initGestureDetector() {
      this.gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
         @Override
         public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            if (PointerTracker.isSliding()) {
               return false;
            } else {
               float absX = Math.abs(velocityX);
               float absY = Math.abs(velocityY);
               LorrelixKeyboardView.this.motionTracker.computeCurrentVelocity(1000);
               me1 = LorrelixKeyboardView.this.lastDownEvent != null ? LorrelixKeyboardView.this.lastDownEvent : me1;
               // Chooses a callback by the sign and dominant axis of the velocity, measured
               // against flickDistance: negative Y calls onSwipeRight, positive X calls onSwipeUp,
               // negative X calls onSwipeDown and positive Y calls onSwipeLeft. For example,
               // velocities (-100, -900) with flickDistance 500 are mostly vertical with Y below
               // -500, so onSwipeRight runs. Each match cancels tracking, skips the callback while
               // multiTouch is set and consumes the fling.
               if (velocityY < (float)(-LorrelixKeyboardView.this.flickDistance) && absX < absY) {
                  LorrelixKeyboardView.this.cancelAllTracking();
                  if (!LorrelixKeyboardView.this.multiTouch) {
                     LorrelixKeyboardView.this.onSwipeRight(me1, me2);
                  }

                  return true;
               } else if (velocityX > (float)LorrelixKeyboardView.this.flickDistance && absY < absX) {
                  LorrelixKeyboardView.this.cancelAllTracking();
                  if (!LorrelixKeyboardView.this.multiTouch) {
                     LorrelixKeyboardView.this.onSwipeUp(me1, me2);
                  }

                  return true;
               } else if (velocityX < (float)(-LorrelixKeyboardView.this.flickDistance) && absY < absX) {
                  LorrelixKeyboardView.this.cancelAllTracking();
                  if (!LorrelixKeyboardView.this.multiTouch) {
                     LorrelixKeyboardView.this.onSwipeDown(me1, me2);
                  }

                  return true;
               } else if (velocityY > (float)LorrelixKeyboardView.this.flickDistance && absX < absY) {
                  LorrelixKeyboardView.this.cancelAllTracking();
                  if (!LorrelixKeyboardView.this.multiTouch) {
                     LorrelixKeyboardView.this.onSwipeLeft(me1, me2);
                  }

                  return true;
               } else {
                  return false;
               }
            }
         }
      });
   }

   @Override
   public boolean onTouchEvent(MotionEvent me) {
      if (this.getKeyboard() == null) {
         return false;
      } else {
         int action = MotionEventCompat.getActionMasked(me);
         // Action 0 is ACTION_DOWN, which starts a new gesture, so the tracker's old samples are
         // dropped.
         if (action == 0) {
            this.motionTracker.clear();
         }

         this.motionTracker.addMovement(me);
         // Action 5 is ACTION_POINTER_DOWN; both kinds of down event replace the stored copy.
         if (action == 0 || action == 5) {
            if (this.lastDownEvent != null) {
               this.lastDownEvent.recycle();
            }

            this.lastDownEvent = MotionEvent.obtain(me);
         }

         // multiTouch is cleared when another pointer goes down and set when the pointer at index
         // 1 lifts (6 is ACTION_POINTER_UP). It is cleared again on ACTION_UP (1) and after any
         // consumed fling.
         if (action == 5) {
            this.multiTouch = false;
         } else if (action == 6 && me.getActionIndex() == 1) {
            this.multiTouch = true;
         }

         // While the mini keyboard popup is showing, gesture detection is skipped and every event
         // goes to the superclass.
         boolean result = this.miniKeyboardPopup != null && this.miniKeyboardPopup.isShowing();
         if (!result && this.gestureDetector.onTouchEvent(me)) {
            SwipeState.reset();
            if (me.getActionMasked() == 1 || me.getActionMasked() == 0) {
               this.touchRecorder.record(this.findKey(me));
            }
            this.multiTouch = false;
            return true;
         } else {
            if (action == 1) {
               this.multiTouch = false;
            }

            return super.onTouchEvent(me);
         }
      }
   }

   @Override
   protected KeyDetector createSlideAllowance(float hitBufferMultiplier) {
      return new ProximityKeyboardLayout();
   }

   @Override
   public void setKeyboard(Keyboard keyboard) {
      super.setKeyboard(keyboard);
      this.spaceKey = null;
      if (keyboard != null) {
         // Every key is reset to unpressed; if several keys have code -7, the last one is kept in
         // spaceKey.
         for (Keyboard.Key key : keyboard.getKeys()) {
            key.setPressed(false);
            if (key.codes[0] == -7) {
               this.spaceKey = key;
            }
         }
      }

   }

   /**
    * Keeps a window of up to four samples, oldest first. A zero time marks the end of the valid
    * entries, which is why clear() only needs to zero times[0].
    */
   private static class MotionTracker {
      static final int POINT_COUNT = 4;
      static final int HISTORY_WINDOW_MS = 200;
      final float[] xs = new float[POINT_COUNT];
      final float[] ys = new float[POINT_COUNT];
      final long[] times = new long[POINT_COUNT];
      float velocityX;
      float velocityY;

      /**
       * Drops the samples older than 200 ms before the new event, or the oldest sample when all
       * four are recent, then appends the new one. Example: with times 10, 20, 300 in use and a
       * new event at 320, the cutoff is 120, so insertPosition becomes 1. Entries 2 and 3 shift to
       * 0 and 1, pos becomes 1, and the result is 300, 320 with times[2] zeroed. A full buffer of
       * 100, 150, 200, 250 plus an event at 260 drops only the 100 sample.
       */
      private void addPoint(float xCoord, float yCoord, long eventTime) {
         int insertPosition = -1;
         long[] times = this.times;
         int pos;

         for(pos = 0; pos < POINT_COUNT; ++pos) {
            long time = times[pos];
            if (time == 0L) {
               break;
            }

            if (time < eventTime - HISTORY_WINDOW_MS) {
               insertPosition = pos;
            }
         }

         int shiftCount;
         if (pos == POINT_COUNT && insertPosition < 0) {
            insertPosition = 0;
         }

         if (insertPosition == pos) {
            --insertPosition;
         }

         float[] xs = this.xs;
         float[] ys = this.ys;
         if (insertPosition >= 0) {
            shiftCount = POINT_COUNT - insertPosition - 1;
            System.arraycopy(xs, insertPosition + 1, xs, 0, shiftCount);
            System.arraycopy(ys, insertPosition + 1, ys, 0, shiftCount);
            System.arraycopy(times, insertPosition + 1, times, 0, shiftCount);
            pos -= insertPosition + 1;
         }

         xs[pos] = xCoord;
         ys[pos] = yCoord;
         times[pos] = eventTime;
         ++pos;
         if (pos < POINT_COUNT) {
            times[pos] = 0L;
         }

      }

      public void addMovement(MotionEvent event) {
         long time = event.getEventTime();
         int N = event.getHistorySize();

         for(int i = 0; i < N; ++i) {
            this.addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
         }

         this.addPoint(event.getX(), event.getY(), time);
      }

      public void clear() {
         this.times[0] = 0L;
      }

      public void computeCurrentVelocity(int units) {
         this.computeCurrentVelocity(units, Float.MAX_VALUE);
      }

      /**
       * Measures each later sample against the oldest one, in pixels per units milliseconds, and
       * averages the running value with each new sample, so later samples weigh more. A zero
       * accumulator counts as unset. Example with units 1000: x values 0, 10, 30 at 0, 10, 20 ms
       * give 1000 and then 1500, averaged to 1250. Fewer than two samples give 0, and results are
       * clamped to ±maxVelocity.
       */
      public void computeCurrentVelocity(int units, float maxVelocity) {
         float[] xs = this.xs;
         float[] ys = this.ys;
         long[] times = this.times;
         float oldestX = xs[0];
         float oldestY = ys[0];
         long oldestTime = times[0];
         float accumX = 0.0F;
         float accumY = 0.0F;

         int N;
         int i;
         for(N = 0; N < POINT_COUNT && times[N] != 0L; ++N) {
         }

         for(i = 1; i < N; ++i) {
            int durationMs = (int)(times[i] - oldestTime);
            if (durationMs != 0) {
               float delta = (xs[i] - oldestX) / durationMs;
               float xVelocity = delta * units;
               accumX = accumX == 0.0F ? xVelocity : (accumX + xVelocity) * 0.5F;
               delta = (ys[i] - oldestY) / durationMs;
               float yVelocity = delta * units;
               accumY = accumY == 0.0F ? yVelocity : (accumY + yVelocity) * 0.5F;
            }
         }

         this.velocityX = accumX < 0.0F ? Math.max(accumX, -maxVelocity) : Math.min(accumX, maxVelocity);
         this.velocityY = accumY < 0.0F ? Math.max(accumY, -maxVelocity) : Math.min(accumY, maxVelocity);
      }

      public float getXVelocity() {
         return this.velocityX;
      }

      public float getYVelocity() {
         return this.velocityY;
      }
   }
}
