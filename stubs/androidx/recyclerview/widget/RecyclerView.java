// Stands in for androidx RecyclerView (minified names), only what the code calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.ItemHolder;

public class RecyclerView extends ViewGroup {
   public final ArrayList<ItemHolder> q0 = new ArrayList<>();
   public boolean computingLayout;

   public RecyclerView(Context context) {
      super(context);
   }

   /** A child's holder, kept here as the child's tag. */
   public static ItemHolder F(View child) {
      return child.getTag() instanceof ItemHolder ? (ItemHolder) child.getTag() : null;
   }

   public boolean I() {
      return computingLayout;
   }

   public String w() {
      return " " + super.toString();
   }

   public static void a(RecyclerView parent, View child, int index, ViewGroup.LayoutParams params) {
      parent.attachViewToParent(child, index, params);
   }

   public static void b(RecyclerView parent, int index) {
      parent.detachViewFromParent(index);
   }

   /**
    * Empty here, so children are never positioned; androidx RecyclerView lays them out through its
    * LayoutManager.
    */
   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
   }
}
