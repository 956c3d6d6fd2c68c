/*
 * Recognises a brief two-pointer touch from a stream of motion events and reports it through the
 * a_2 callback. ACTION_DOWN records the time, a second pointer going down takes a snapshot of both
 * pointer positions, and a pointer going up compares the end positions with that snapshot. The
 * callback fires only when both pointers moved less than 20 (as measured by b()) and less than 200
 * ms have passed since ACTION_DOWN. All state is cleared after every pointer up.
 */
package com.baidu.platform.comapi.map.b.a;

import android.view.MotionEvent;

public class a {

    /**
     * True once a two-pointer snapshot has been taken. Cleared by a().
     */
    private boolean b = false;
    /**
     * Time in milliseconds of the last ACTION_DOWN. It is reset to 0, so the 200 ms test fails
     * until the next ACTION_DOWN.
     */
    private long a_3 = 0;
    private com.baidu.platform.comapi.map.b.a_2.a c;
    private a_2 d;
    
    public interface a_2{
        public boolean a(a detector);
    }
    
    public a(a_2 d ) {
        this.d = d;
    }
    
    private void a(){
        b = false;
        c = null;
        a_3 = 0;
    }
    
    private void b(MotionEvent event){
        if( event.getPointerCount() !=2 || c == null ){
            //The pointer count == 2 , and gesture start before.
            return ;
        }
        
        final com.baidu.platform.comapi.map.b.a_2.a endPoints = com.baidu.platform.comapi.map.b.a_2.a.a(event);
        
        //If the delta vector too large, skip the pinch
        com.baidu.platform.comapi.map.b.a_2.a first = new com.baidu.platform.comapi.map.b.a_2.a(c.a,endPoints.a);
        com.baidu.platform.comapi.map.b.a_2.a second = new com.baidu.platform.comapi.map.b.a_2.a(c.b,endPoints.b);
        double firstMoved = Math.abs(first.b());
        double secondMoved = Math.abs(second.b());
        boolean sturated = false;
        if( firstMoved < 20 && secondMoved < 20 ){
            sturated = true;
        }
        //Check timeout , when the timeout can't make the pinch valid.
        boolean valid = false;
        if( (System.currentTimeMillis() - this.a_3) < 200  ){
            valid =  true;
        }
        
        if( sturated && valid && this.b ){
            this.d.a(this);
        }


    }
    
    private void c(MotionEvent event){
        if( event.getPointerCount() != 2 ){
            return ;
        }
        c = com.baidu.platform.comapi.map.b.a_2.a.a(event);
        this.b = true;
    }
    
    public void a(MotionEvent event){
        switch( event.getAction()){
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // The check has to run before a(), because a() clears the snapshot and the
                // timestamp that the check reads.
                this.b(event);
                this.a();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                this.c(event);
                break;
            case MotionEvent.ACTION_DOWN:
                this.a_3 = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

}
