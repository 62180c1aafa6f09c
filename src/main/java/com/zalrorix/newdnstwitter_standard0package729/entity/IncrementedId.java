/*
 * A counter whose getNextID pre-increments, giving 1, 2, 3 and so on; resetId restarts the
 * sequence at 1.
 */
package com.zalrorix.newdnstwitter_standard0package729.entity;

/**
* 将自身保存的id进行+1的处理，返回下一个id
*/
public class IncrementedId {
    //id
    public long id = 0;

    public long getNextID(){

        return ++id;
    }
    public void resetId(){
        id =0;
    }
}
