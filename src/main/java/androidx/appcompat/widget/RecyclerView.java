package androidx.appcompat.widget;

import android.view.View;

public class RecyclerView {
	public static class ViewHolder
	{
		public View itemView;
	}
}
