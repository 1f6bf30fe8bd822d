/*
 * Shows one onboarding page. newInstance stores a step string in the arguments, and onCreateView
 * reads it back to choose a background drawable and build styled tip text from three localized
 * parts. Steps "1" to "4" each have their own image and their own arrangement of line breaks,
 * colors and sizes. Any other value leaves the layout's own image and text untouched.
 */
package com.lantavo.en.visa.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lantavo.en.visa.R;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.SpanUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GuideStepFragment extends Fragment {

    /**
     * Carries no values and is kept only in source, so it marks the step parameter without
     * limiting which strings can be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Step{}

    /**
     * onCreateView reads the bundle set here back under the same "step" key.
     */
    public static GuideStepFragment newInstance(@Step String step){
        GuideStepFragment fragment = new GuideStepFragment();
        Bundle bundle = new Bundle();
        bundle.putString("step",step);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String step = bundle.getString("step");

        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView imageView = view.findViewById(R.id.iv_Bg);
        TextView textView = (MyTextView) view.findViewById(R.id.tv_tips);

        int bgId = -1;
        SpannableStringBuilder builder = null;
        // A null or empty step skips both switches, so bgId stays -1 and builder stays null.
        if(!TextUtils.isEmpty(step)){
            int index = -1;
            // Maps "1" to "4" onto indices 0 to 3. Any other string leaves index at -1, which
            // matches no case below and so changes nothing.
            switch (step){
                case "1": index = 0; break;
                case "2": index = 1; break;
                case "3": index = 2; break;
                case "4": index = 3; break;
            }
            String part1 = "";
            String part2 = "";
            String part3 = "";
            switch (index){
                case 0:
                    bgId = R.drawable.bg_guide_onboarding_1;

                    part1 = LanguageUtils.getString("Guide_Setp_One_Tips_Part1");
                    part2 = LanguageUtils.getString("Guide_Setp_One_Tips_Part2");
                    part3 = LanguageUtils.getString("Guide_Setp_One_Tips_Part3");

                    // Step one joins the second and third parts into one span, each on its own
                    // line. It uses the two-part builder with the first part yellow at size 19 and
                    // the rest white at size 17.
                    part2 = "\n" + part2 +
                            "\n" + part3;
                    builder = SpanUtils.buildTwoPartSpan(part1,part2,
                            ContextCompat.getColor(getActivity(),R.color.bg_yellow),
                            ContextCompat.getColor(getActivity(),R.color.white),
                            19,17,1,0);
                    break;
                case 1:
                    bgId = R.drawable.bg_guide_onboarding_2;
                    part1 = LanguageUtils.getString("Guide_Setp_Two_Tips_Part1");
                    part2 = LanguageUtils.getString("Guide_Setp_Two_Tips_Part2");
                    part3 = LanguageUtils.getString("Guide_Setp_Two_Tips_Part3");

                    // Step two starts the second and third parts on new lines, so each part gets a
                    // line of its own. The middle part is yellow at size 19, between white parts
                    // at size 17.
                    part2 = "\n"+ part2;
                    part3 = "\n" + part3;
                    builder = SpanUtils.buildThreePartSpan(part1,part2,part3,
                            ContextCompat.getColor(getActivity(),R.color.white),
                            ContextCompat.getColor(getActivity(),R.color.bg_yellow),
                            ContextCompat.getColor(getActivity(),R.color.white),
                            17,19,17,0,1,0);
                    break;
                case 2:
                    bgId = R.drawable.bg_guide_onboarding_3;
                    part1 = LanguageUtils.getString("Guide_Setp_Three_Tips_Part1");
                    part2 = LanguageUtils.getString("Guide_Setp_Three_Tips_Part2");
                    part3 = LanguageUtils.getString("Guide_Setp_Three_Tips_Part3");

                    // Steps three and four keep the first two parts on one line and start only the
                    // third on a new line, with the same colors and sizes as step two.
                    part3 = "\n" + part3;
                    builder = SpanUtils.buildThreePartSpan(part1,part2,part3,
                            ContextCompat.getColor(getActivity(),R.color.white),
                            ContextCompat.getColor(getActivity(),R.color.bg_yellow),
                            ContextCompat.getColor(getActivity(),R.color.white),
                            17,19,17,0,1,0);
                    break;
                case 3:
                    bgId = R.drawable.bg_guide_onboarding_4;
                    part1 = LanguageUtils.getString("Guide_Setp_Four_Tips_Part1");
                    part2 = LanguageUtils.getString("Guide_Setp_Four_Tips_Part2");
                    part3 = LanguageUtils.getString("Guide_Setp_Four_Tips_Part3");

                    part3 = "\n" + part3;
                    builder = SpanUtils.buildThreePartSpan(part1,part2,part3,
                            ContextCompat.getColor(getActivity(),R.color.white),
                            ContextCompat.getColor(getActivity(),R.color.bg_yellow),
                            ContextCompat.getColor(getActivity(),R.color.white),
                            17,19,17,0,1,0);
                    break;
            }
        }



        // The -1 and null checks keep the layout's default image and text when no step matched.
        if(bgId != -1){
            imageView.setImageResource(bgId);
        }

        if(builder != null){
            textView.setText(builder);
        }
        return view;
    }
}
