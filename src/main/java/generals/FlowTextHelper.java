package generals;

import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlowTextHelper
{
	// Flows text around the view placed beside it, using a leading margin
	// span. Only used when the running platform supports it.
	private static boolean mNewClassAvailable = false;
	static
	{
		// The SDK string is parsed as an integer; leading margin spans need API level 8 or later.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO)
			mNewClassAvailable = true;
	}
	
	public static void tryFlowText(String text, View textTop, TextView textView, Display display)
	{
		if (mNewClassAvailable == false)
			return;
		
		
		// Measure the view the text should flow around.
		textTop.measure(display.getWidth(), display.getHeight());
		int height = textTop.getMeasuredHeight();
		int width = textTop.getMeasuredWidth();
		// Number of text lines the top view covers, rounded up: a 100 px view with 30 px text
		// gives 3.33, so 4 lines.
		int lineCount = (int)Math.ceil(height / (textView.getPaint().getTextSize()));
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new MyLeadingMarginSpan2(lineCount, width), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		final int[] rules = lp.getRules();
		// Clearing RIGHT_OF lets the text start at the left edge; the span's margin keeps those
		// first lines beside the view.
		rules[RelativeLayout.RIGHT_OF] = 0;
		

	}
	
}
