/*
 * Builds and shows a CustomDialog with a title, a message and two or three labelled buttons. Each
 * show call creates a fresh dialog held in selfDialog and wires every button to call the matching
 * listener method and then dismiss. It shows the dialog and only then applies setType(type,
 * scale). dismiss() and getSelfDialog() act on whichever dialog the latest show call created.
 */
package com.bribeno.xingbooktv.custom;

import android.content.Context;

/**
 * 用来展示dialog的小工具类，用来show出来一个dialog，支持2,3button  你需要给他一个消息
 */
public class ShowDialog {
    private CustomDialog selfDialog;

    /**
     * Returns this so a caller can keep the helper and dismiss the dialog later.
     */
    public ShowDialog show(Context ctx, String msg, String content, String left,
                           String right, final OnBottomClickListener onBottomClickListener,
                           int type, float scale) {
        selfDialog = new CustomDialog(ctx);
        selfDialog.setTitle(msg);
        selfDialog.setMessage(content);
        selfDialog.setNoOnclickListener(left, new CustomDialog.NoOnclickListener() {
            @Override
            public void onNoClick() {
                // A null listener is allowed; the button then only closes the dialog.
                if (onBottomClickListener != null) {
                    onBottomClickListener.negtive();
                }
                selfDialog.dismiss();
            }
        });
        selfDialog.setYesOnclickListener(right, new CustomDialog.YesOnclickListener() {
            @Override
            public void onYesClick() {
                if (onBottomClickListener != null) {
                    onBottomClickListener.positive();
                }
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
        // type and scale go straight to CustomDialog.setType after the dialog is already showing.
        selfDialog.setType(type,scale);
        return this;
    }
    public void dismiss(){
        // Does nothing if no dialog was created yet or it is already closed.
        if(selfDialog!=null&&selfDialog.isShowing()){
            selfDialog.dismiss();
        }
    }
    /**
     * Same flow with a third, centre button; this variant returns nothing.
     */
    public void show(Context ctx, String msg, String content, String left,
                     String right, String center, final OnThreeBottomClickListener onBottomClickListener, int type, float scale){
        selfDialog = new CustomDialog(ctx);
        selfDialog.setTitle(msg);
        selfDialog.setMessage(content);
        selfDialog.setNoOnclickListener(left, new CustomDialog.NoOnclickListener() {
            @Override
            public void onNoClick() {
                if(onBottomClickListener!=null){
                    onBottomClickListener.negtive();
                }
                selfDialog.dismiss();
            }
        });
        selfDialog.setYesOnclickListener(right, new CustomDialog.YesOnclickListener() {
            @Override
            public void onYesClick() {
                if(onBottomClickListener!=null){
                    onBottomClickListener.positive();
                }
                selfDialog.dismiss();
            }
        });
        // The centre button label goes with the hide() callback.
        selfDialog.setHideOnclickListener(center, new CustomDialog.HideOnclickListener() {
            @Override
            public void onHideClick() {
                if(onBottomClickListener!=null){
                    onBottomClickListener.hide();
                }
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
        selfDialog.setType(type,scale);
    }
    public CustomDialog getSelfDialog(){
        return selfDialog;
    }
    public interface OnBottomClickListener {
        void positive();
        void negtive();
    }
    public interface OnThreeBottomClickListener {
        void positive();
        void negtive();
        void hide();
    }
}
