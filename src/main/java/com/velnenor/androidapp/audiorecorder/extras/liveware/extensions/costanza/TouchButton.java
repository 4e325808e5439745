package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.graphics.Rect;

import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class contains te logic of a button that will shown in the costanza display
 */
public class TouchButton{
    public static final String INVALID_ID_MESSAGE = "ID must be unique and positive (%d)";
    /**
     * A static registry of every button constructed, shared by all instances and touch dispatch.
     * After reset it is recreated by the next constructor.
     */
    private static ArrayList<TouchButton> sButtonList = null;

    /**
     * Default constructors skip validation, so several buttons can share -10 and get(-10) returns
     * the first one.
     */
    private int mId = -10;
    private int mResouce;
    private Rect mButtonPosition;
    private boolean mIsEnable = true;
    private onTouchListener mOnTouchListener;

    /**
     * Constructor, id will be -10 by default
     */
    public TouchButton() {
        if (sButtonList	== null) {
            sButtonList = new ArrayList<>();
        }
        sButtonList.add(this);
    }

    /**
     * Constructor with id parameter
     */
    public TouchButton(int id) {
        if (sButtonList == null) {
            sButtonList = new ArrayList<>();
        }
        validateId(id);
        mId = id;
        sButtonList.add(this);
    }

    /**
     * Rejects negative ids and any id already in the registry. Zero is accepted. Because this
     * button is in the registry, setting its current id again also throws.
     */
    private void validateId(int id) {
        if (id < 0) {
            throw new IllegalArgumentException(String.format(INVALID_ID_MESSAGE, id));
        }
        if (sButtonList != null) {
            for (TouchButton item : sButtonList) {
                if (item != null) {
                    if (item.mId == id) {
                        throw new IllegalArgumentException(String.format(INVALID_ID_MESSAGE, id));
                    }
                }
            }
        }
    }

    /**
     * Set the button resource
     */
    public void setResource(int resource)  {
        mResouce = resource;
    }

    /**
     * Assign a onTouchListener to the calling instance
     */
    public void setOnTouchListener(onTouchListener listener) {
        mOnTouchListener = listener;
    }



    /**
     * Obtain the resource set in this instance
     */
    public int getResource() {
        return mResouce;
    }

    /**
     * Get the current id
     */
    public int getId() {
        return mId;
    }

    /**
     * Set the id.
     * @param id The ID must be unique and positive
     */
    public void setId(int id) {
        validateId(id);
        mId = id;
    }

    /**
     * Obtain the current position of the button
     */
    public Rect getPosition() {
        return mButtonPosition;
    }

    /**
     * Set the button position
     */
    public void setPosition(int initPosX, int initPosY, int width, int height) {
        // Right and bottom are exclusive for Rect.contains, e.g. (10, 20, 30, 40) covers x 10..39
        // and y 20..59.
        mButtonPosition = new Rect(initPosX, initPosY, initPosX + width, initPosY + height);
    }
    
    /**
     * Set if a button can be clickable.
     */
    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    /**
     * Obtain if a button is clickable.
     */
    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * Rutinary that will be called as response of a touch event on this button.
     */
    public boolean performClick(ControlTouchEvent event) {
        // Ignores the position; only the enabled flag and a listener matter.
        boolean clicked = false;
        if (mIsEnable && (mOnTouchListener != null)) {
            mOnTouchListener.onTouch(event);
            clicked = true;
        }

        return clicked;
    }

    private void checkTouchEvent(ControlTouchEvent event) {
        // A button without a position never receives touches.
        if (mIsEnable && (mButtonPosition != null) &&
                mButtonPosition.contains(event.getX(), event.getY()) && (mOnTouchListener != null)) {
            mOnTouchListener.onTouch(event);
        }
    }

    /**
     * Call the onTouch events if whithin a button in the button list. 
     */
    public static void onTouch(ControlTouchEvent event) {
        if ((sButtonList != null) && (event != null)) {
            // Iterating over a copy lets listeners add or remove buttons during dispatch. Every
            // button under the point fires, not only the first one. Removing from the copy leaves
            // sButtonList unchanged.
            ArrayList<TouchButton> list = (ArrayList<TouchButton>) sButtonList.clone();
            for (Iterator<TouchButton> it = list.iterator(); it.hasNext();) {
                TouchButton item = it.next();
                if (item != null){
                    item.checkTouchEvent(event);
                }
                it.remove();
            }
        }
    }

    /**
     * Obtain the button with a specified id.
     */
    public static TouchButton get(int id) {
        // Returns null when no button has this id.
        TouchButton touchButton = null;
        if (sButtonList != null) {
            for (TouchButton item : sButtonList) {
                if (item != null) {
                    if (item.mId == id) {
                        touchButton = item;
                        break;
                    }
                }
            }
        }

        return touchButton;
    }

    /**
     * Remove the button pointed by a specified id.
     */
    public static boolean remove(int id) {
        boolean removed = false;
        if (sButtonList != null) {
            for (TouchButton item : sButtonList) {
                if (item != null) {
                    if (item.mId == id) {
                        // Breaking out right after removing keeps the for-each from continuing
                        // over the changed list.
                        removed = sButtonList.remove(item);
                        break;
                    }
                }
            }
        }

        return removed;
    }

    /**
     * Delete all the buttons in the list.
     */
    public static void reset() {
        if (sButtonList != null) {
            sButtonList.clear();
            sButtonList = null;
        }
    }

    /**
     * Interface definition for a callback to be invoked when a TouchButton is touched.
     */

    public interface onTouchListener {

        /**
         * Called when a touch event is dispatched to a TouchButton.
         */
        public void onTouch(ControlTouchEvent event);
    }

}
