package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's dialog listener (com.umeng.update): the button the user
 * pressed in the update dialog. UmengUpdateAgent's stand-in never shows that dialog.
 */
public interface UmengDialogButtonListener {

	void onClick(int status);
}
