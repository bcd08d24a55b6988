/*
 * Bottom-anchored dialog with two modes. The first two constructors show two choice buttons,
 * labelled by the caller or by the layout, and send taps to a ChangeStage listener as takePhoto or
 * pickPhoto. The third constructor lists caller-supplied strings and passes the tapped one to an
 * ItemDataInterface listener. Every tap, cancel included, then dismisses the dialog. If no
 * listener has been set through the two setters, a tap only closes the dialog.
 */
package com.talranix.financebar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.base.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

public class UploadPicDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
    TextView btn_take_photo;
    TextView btn_pick_photo;
    Button btn_cancel;
    Activity context;
    /**
     * Set through setChangeStageListener and consulted only by button taps in the two button
     * constructors.
     */
    private ChangeStage changeStage;
    private ItemDataInterface itemDataInterface;
    private Fragment fragment;
    /**
     * Rows shown in list mode. It is null in the button constructors, where relistview is also
     * never looked up.
     */
    private List<String> list;
    private ListView relistview;


    /**
     * imageone and imagetwo replace the text of the first and second buttons respectively.
     */
    public UploadPicDialog(Activity context, String imageone, String imagetwo) {
        super(context, R.style.processDialog);
        this.context = context;
        // The content view must be set before the findViewById calls below, since they search that
        // content.
        setContentView(R.layout.pic_popup_windotip);
        setCanceledOnTouchOutside(true);
        btn_take_photo = (TextView) findViewById(R.id.take_photo_button);
        btn_take_photo.setText(imageone);
        btn_pick_photo = (TextView) findViewById(R.id.pick_photo_button);
        btn_pick_photo.setText(imagetwo);
        btn_cancel = (Button) findViewById(R.id.cancel_button);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        Window dialogWindow = getWindow();
        // Bottom gravity, full width and wrap-content height make the dialog a strip along the
        // bottom edge that grows with its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottomDialog);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    /**
     * Same setup as the labelled constructor, but the buttons keep the text defined in the layout.
     */
    public UploadPicDialog(Activity context) {
        super(context, R.style.processDialog);
        this.context = context;
        setContentView(R.layout.pic_popup_windotip);
        setCanceledOnTouchOutside(true);
        btn_take_photo = (TextView) findViewById(R.id.take_photo_button);
        btn_pick_photo = (TextView) findViewById(R.id.pick_photo_button);
        btn_cancel = (Button) findViewById(R.id.cancel_button);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottomDialog);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * List mode: the caller's list is kept by reference, feeding both the adapter and the lookup
     * in onItemClick, and only the cancel button is wired.
     */
    public UploadPicDialog(Activity context, ArrayList<String> list) {
        super(context, R.style.processDialog);
        this.context = context;
        this.list = list;
        setContentView(R.layout.pic_popup_windotiplist);
        setCanceledOnTouchOutside(true);
        btn_cancel = (Button) findViewById(R.id.cancel_button);
        relistview = (ListView) findViewById(R.id.relistview);
        MyAdapter<String> myAdapter = new MyAdapter<String>(list, R.layout.item_mail) {
            @Override
            public void bindView(ViewHolder holder, String obj) {
                // Appending "" turns a null entry into the text "null" instead of passing null to
                // the row.
                holder.setText(R.id.tv_mails, obj + "");
            }
        };
        relistview.setAdapter(myAdapter);
        relistview.setOnItemClickListener(this);
        btn_cancel.setOnClickListener(this);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottomDialog);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onClick(View v) {
        // In list mode both button fields are null, so v.equals(null) is false and a cancel tap
        // matches neither branch and just dismisses; a cancel tap in button mode takes the same
        // path.
        if (v.equals(btn_take_photo)) {
            if (changeStage != null) {
                changeStage.takePhoto();
            }

        } else if (v.equals(btn_pick_photo)) {
            if (changeStage != null) {
                changeStage.pickPhoto();
            }

        }

        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (itemDataInterface != null) {
            // position is used directly as the index into list; for example, tapping the third row
            // passes list.get(2).
            itemDataInterface.itemDatas(list.get(position));//给接口回传数据
        }
        dismiss();
    }


    /**
     * takePhoto is fired by the first button and pickPhoto by the second, whatever text those
     * buttons show.
     */
    public interface ChangeStage {
        void takePhoto();

        void pickPhoto();
    }

    public interface ItemDataInterface {
        /**
         * Receives the string of the row that was tapped.
         */
        void itemDatas(String list);
    }

    public void setChangeStageListener(ChangeStage changeStage) {
        this.changeStage = changeStage;
    }

    public void setitemDataInterfaceListener(ItemDataInterface itemDataInterface) {
        this.itemDataInterface = itemDataInterface;
    }


}
