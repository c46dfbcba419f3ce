/*
 * Shows one row per environment entry with a radio button and keeps the chosen entry's int value
 * in env. Confirming saves that value through EnvManager and relaunches the app's launch activity.
 * Each row and its radio button are tagged with the same int, so a click copies the tag into env
 * and changeChooseStatus re-checks the rows to match.
 */
package io.terminus.evranix.env;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import io.terminus.evranix.R;

import java.util.List;

public class EnvChooseDialog extends Dialog implements View.OnClickListener{

    private LinearLayout EnvLayout;
    private List<BaseEnv> EnvList;
    private int env;
    private final Context host;

    /**
     * currentEnv must not be null. The content view has to be set before Init looks up the buttons
     * and layout, and changeChooseStatus runs last so the starting environment shows as checked.
     */
    public EnvChooseDialog(Context context, List<BaseEnv> list, EnvEnum currentEnv){
        super(context, R.style.Dialog);
        host = context;
        setContentView(R.layout.env_choose_dialog);
        EnvList = list;
        env = currentEnv.getValue();
        Init();
        changeChooseStatus();
    }

    private void Init(){
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
        EnvLayout = findViewById(R.id.EnvLayout);
        // Clears existing rows, then adds one per list entry in list order.
        EnvLayout.removeAllViews();

        for(BaseEnv ep : EnvList){
            View view = View.inflate(getContext(), R.layout.item_env_layout, null);
            int baseEnvValue = ep.baseEnvEnum().getValue();
            view.findViewById(R.id.EnvRadioBtn).setTag(ep.baseEnvEnum().getValue());
            view.setTag(baseEnvValue);
            ((TextView)view.findViewById(R.id.EnvTitle)).setText(ep.getClass().getSimpleName());
            view.findViewById(R.id.EnvRadioBtn).setOnClickListener(onItemClickListener);
            EnvLayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.cancelBtn == v.getId()){
            dismiss();
        }else if(R.id.confirmBtn == v.getId()){
            saveEnvConfig();
        }
    }

    public View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set from baseEnvEnum().getValue() in Init, so it unboxes to that entry's
            // int value.
            env = (Integer)v.getTag();
            changeChooseStatus();
        }
    };

    private void changeChooseStatus(){
        for(int index = 0; index < EnvLayout.getChildCount(); index++){
            View view = EnvLayout.getChildAt(index);
            RadioButton rbtn = view.findViewById(R.id.EnvRadioBtn);
            // Checks every row whose unboxed tag equals env and unchecks the rest.
            if(((Integer)view.getTag()) == env) rbtn.setChecked(true);
            else rbtn.setChecked(false);
        }
    }

    /**
     * Saves before relaunching, so the new value is stored before the launch intent starts with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void saveEnvConfig(){
        EnvManager.getInstance().saveEnvConfig(EnvEnum.parseValue(env));
        dismiss();
        Context context = getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // The host is finished only when it is an Activity; other contexts are left as they are.
        if(host instanceof Activity) ((Activity)host).finish();

    }
}
