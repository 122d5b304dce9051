/*
 * Two sides, each holding a fixed int value: RIGHT 0, LEFT 1.
 */
package com.dalroro.healthy.utils.arc;

public enum Side {
  RIGHT(0),LEFT(1);
  final int value;
  Side(int value){
    this.value = value;
  }
}
