/*
 * A ViewPager that finishes its host Activity when the user drags rightward past a threshold while
 * the first page is showing. onPageScrolled records the settled page. onTouchEvent records the raw
 * X of the first event of each gesture and compares it with the X at release. Every event is still
 * passed on to ViewPager, so normal paging keeps working.
 */
package com.brareto.jetli;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    /**
     * Stored negated. A release finishes the Activity when lastX - currentX is below this value,
     * which by default means the finger moved right by more than 150 pixels.
     */
    private int finishDistance =-150;
    private boolean onFirstPage ;
    private int thisPosition;


    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a positive pixel distance and stores its negation. For example, 200 becomes -200, so
     * only a rightward drag of more than 200 pixels finishes.
     */
    public void setFinishDistance(int finishDistance) {
        this.finishDistance = -finishDistance;
    }


    @Override
    protected void onPageScrolled(int position,  float positionOffset,
            int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        Log.i("myviewpager2016","onPageScrolled: "+position+","+positionOffset+","+positionOffsetPixels);
        // Only a fully settled position, with zero offset, updates the page record, so callbacks
        // during a scroll leave onFirstPage unchanged.
        if(positionOffset==0&&positionOffsetPixels==0){
            this.thisPosition=position;
            if(position==0){
                onFirstPage=true;
            }else{
                onFirstPage=false;
            }
        }}


        int lastX = 0;
    boolean isFirst=true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

     if(onFirstPage){
        int currentX=(int) event.getRawX();

         // The first event after a release sets lastX as the gesture's start. ACTION_UP resets
         // isFirst, so the next gesture gets its own start point.
         if(isFirst){
             lastX=(int) event.getRawX();
             Log.i("myviewpager2016","onTouchEvent: "+lastX);
             isFirst=false;
         }

        Log.i("myviewpager2016","onTouchEvent: "+currentX);


         Log.i("myviewpager2016","onTouchEvent: "+thisPosition+"  "+lastX+"----"+currentX+"ACTION"+event.getAction());

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                isFirst=true;
                // 在第一页向右滑动超过阈值时关闭所在的 Activity
                if (thisPosition==0 && lastX - currentX < finishDistance      ) {
                    if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                }
                break;
        }
}
        return super.onTouchEvent(event);
    }

}
