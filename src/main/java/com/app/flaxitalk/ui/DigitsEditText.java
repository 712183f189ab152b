/*
 * EditText for the dial pad that switches between a digits mode, in which the soft keyboard is
 * kept closed, and a text mode with an email-style keyboard. setDigitsMode sets the input type,
 * the text size and the platform's show-soft-input-on-focus flag, and updateSoftInput then hides
 * or shows the keyboard to match. updateSoftInput runs again after every layout pass, touch and
 * focus gain, so in digits mode the keyboard is closed again each time. The view starts in digits
 * mode.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.internal.utils.UtilityWrapper;
import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.NetworkUtils;

import java.lang.reflect.Method;

public class DigitsEditText extends EditText {

  // Boolean value is necessary here because setting it to "true" or "false" means something different.
  // "null" means that the value has not ever been set.
  private Boolean digitsMode = null;
  /**
   * Looked up by reflection only when NetworkUtils.isCompatible(16) holds; it stays null otherwise
   * or when the lookup throws, and invokeShowSoftInputOnFocus then does nothing.
   */
  private Method setShowSoftInputOnFocusMethod = null;

  public DigitsEditText(Context context) {
    this(context, null);
  }

  public DigitsEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    if(NetworkUtils.isCompatible(16)) {
      try {
        setShowSoftInputOnFocusMethod = UtilityWrapper.safelyGetSuperclassMethod(getClass(),
                "setShowSoftInputOnFocus",
                Boolean.TYPE);
      }
      catch(RuntimeException e) {
      }
    }
    setDigitsMode(true, false);

  }

  /**
   * defStyle is ignored; only attrs is passed on.
   */
  public DigitsEditText(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs);
  }


  /**
   * In digits mode the keyboard is hidden whenever this view is the active input target; in text
   * mode it is shown only when forceShow is set, so layout and touch never open it.
   */
  private void updateSoftInput(boolean forceShow) {
    final InputMethodManager inputMethodManager =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      if (digitsMode) {
        boolean isOpen = inputMethodManager.isActive(this);
        if (isOpen) {
          inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
      } else if (forceShow) {
        inputMethodManager.showSoftInput(this, 0);
      }
    }
  }

  private void invokeShowSoftInputOnFocus(boolean showSoftInputOnFocus) {
    if (setShowSoftInputOnFocusMethod != null) {
      UtilityWrapper.safelyInvokeMethod(setShowSoftInputOnFocusMethod, this, showSoftInputOnFocus);
    }
  }
  public synchronized void setDigitsMode(boolean dialpadMode, boolean forceUpdateSoftInput) {
    // Reconfigures only on the first call or an actual change of mode, but the soft-input update
    // below runs on every call.
    if (digitsMode == null || (digitsMode.booleanValue() != dialpadMode)) {
      digitsMode = dialpadMode;
      invokeShowSoftInputOnFocus(!dialpadMode);
      if (digitsMode) {
        // setRawInputType changes the content type without replacing the key listener, unlike the
        // setInputType call used for text mode.
        this.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                R.dimen.dialpad_digits_text_size));
      } else {
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      }
    }
    updateSoftInput(forceUpdateSoftInput);
  }

  @Override
  public boolean isTextSelectable() {
    // Text is selectable only in text mode.
    if (digitsMode != null && !digitsMode) {
      return true;
    }
    return false;
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    if (focused) {
      updateSoftInput(false);
    }
    else {
      // On focus loss the keyboard is hidden in either mode.
      final InputMethodManager inputMethodManager =
              (InputMethodManager) getContext().getSystemService(
                      Context.INPUT_METHOD_SERVICE);
      if (inputMethodManager != null) {
        boolean isOpen = inputMethodManager.isActive(this);
        if (isOpen) {
          inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
                          int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    updateSoftInput(false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final boolean b = super.onTouchEvent(event);
    updateSoftInput(false);
    return b;
  }

  /**
   * Narrows text change events to the single character that was added or removed
   * at the end of the text, and drops focus events.
   */
  @Override
  public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
      // Example: "123" becoming "1234" reports only the '4' at index 3, and "1234" becoming "123"
      // reports the removed character at index 3. Equal counts, such as a replacement, send no
      // event.
      int addedCount = event.getAddedCount();
      int removedCount = event.getRemovedCount();
      int end = event.getBeforeText().length();
      if (addedCount > removedCount) {
        // In this case, we want to read the new added character.
        event.setRemovedCount(0);
        event.setAddedCount(1);
        event.setFromIndex(end);
      } else if (removedCount > addedCount) {
        // In this case, we want to read the removed character.
        event.setRemovedCount(1);
        event.setAddedCount(0);
        event.setFromIndex(end - 1);
      } else {
        return;
      }
    } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
      // Focus events are dropped entirely.
      return;
    }
    super.sendAccessibilityEventUnchecked(event);
  }

}
