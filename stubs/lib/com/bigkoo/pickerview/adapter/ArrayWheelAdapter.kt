// Stand-in for com.contrarywind:Android-PickerView (not served): only the members this app calls, doing their real work.
// The items a WheelView shows, each by its toString().
package com.bigkoo.pickerview.adapter

class ArrayWheelAdapter<T>(val items: List<T>)
