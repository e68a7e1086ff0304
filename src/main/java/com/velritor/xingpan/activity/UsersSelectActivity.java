/*
 * Lists the current user's saved people in a pull-to-refresh grid and routes a tapped person
 * according to the `backType` extra. `onResume` fetches the list on every resume and shows a
 * loading dialog; `GetFriendsTask` builds the list and an adapter with three click handlers. Those
 * handlers set `selUser`, which `DeleteTask` and `AstroTask` then read on a background thread, so
 * it must be set before either task starts. A QR scan from the add-entry dialog is decoded into a
 * new `User` and handed to the edit page. Most page changes are posted 50 ms later through a
 * `Handler`, and each ends by finishing this activity.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.adapter.UsersSelectAdapter;
import com.velritor.xingpan.comm.DishesService;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.ui.SelectInputTypeDialog;
import com.velritor.xingpan.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingpan.ui.refresh.library.PullToRefreshGridView;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: 好友选择页面
 */
public class UsersSelectActivity extends Activity {
    /**
     * Loaded once in `onCreate` from local storage. Its id is the owner id for fetching and
     * deleting entries, and the same object is put into the grid when `backType` is 1, 2 or 3.
     */
    private User user;//当前用户
    private RelativeLayout rl_all, rl_back;
    private PullToRefreshGridView gv_users;
    /**
     * Rebuilt from scratch on every successful fetch, so each reload replaces the earlier contents
     * rather than adding to them.
     */
    private List<User> list;
    private LoadingDialog loadingDialog;
    private int backType = 0;//返回类型  0：用户信息页面（我）; 1:今生仪盘选择页面（个人档）; 2:双重关系仪盘选择页面; 3:专业仪盘选择页面; 11从根目录进来，返回则关闭页面
    private UsersSelectAdapter usersSelectAdapter;
    /**
     * The entry last tapped, taken from the clicked view's tag. The delete dialog, the edit page,
     * `AstroTask` and the selector pages all read it after the tap that set it.
     */
    private User selUser;
    /**
     * Only used in the `backType` 2 branch, as the extra key under which the chosen user is sent
     * back. If it is null, that key is null too.
     */
    private String userType;//人物类型  --双重关系相关字段
    private static final int SCANNING_REQUEST_CODE = 1;//二维码返回标记

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_select);
        // The user is read before the list is fetched in `onResume`, and `GetFriendsTask` reads
        // `user.getId()`.
        user = LocalUserService.getUserInfo();
        // If the extra is absent, this falls back to 0, which sends the back action to the user
        // info page.
        backType = getIntent().getIntExtra("backType", 0);
        userType = getIntent().getStringExtra("userType");
        initData();
        initView();
    }


    /**
     * 初始化数据
     */
    private void initData() {

    }

    /**
     * 初始化布局控件
     */
    private void initView() {

        // When the adapter's current state is set, a tap on the background only clears it and
        // redraws the grid. Before the first fetch completes the adapter is null and the tap does
        // nothing.
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (usersSelectAdapter != null && usersSelectAdapter.getCurrentState()) {
                    usersSelectAdapter.setCurrentState(false);
                    usersSelectAdapter.notifyDataSetChanged();
                }
            }
        });
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Navigation runs 50 ms later. The `Handler` is created on the main thread, so
                // `run()` executes there as well.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = null;
                        // For 11, the page only closes and the slide-out animation plays; no other
                        // page is started.
                        if (backType == 11) {//11从根目录进来，返回则关闭页面
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        } else {
                            // Maps 0 to 3 to the page to reopen. Any other value leaves the intent
                            // null before it is started.
                            switch (backType) {
                                case 0:
                                    intent = new Intent(UsersSelectActivity.this, UserInfoActivity.class);
                                    break;
                                case 1:
                                    intent = new Intent(UsersSelectActivity.this, SelecterThisLifeActivity.class);
                                    break;
                                case 2:
                                    intent = new Intent(UsersSelectActivity.this, SelecterDoubleRelationActivity.class);
                                    break;
                                case 3:
                                    intent = new Intent(UsersSelectActivity.this, SelecterProfessionalActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            // The target page is started before this one finishes, so each back
                            // path for 0 to 3 replaces this page with its caller.
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            finish();
                        }
                    }
                }, 50);

            }
        });
        // Both pull directions are enabled. The transparent selector stops the grid from drawing a
        // highlight behind a pressed cell.
        gv_users = (PullToRefreshGridView) findViewById(R.id.gv_users);
        gv_users.setMode(PullToRefreshBase.Mode.BOTH);
        gv_users.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * 提示框
     */
    protected void dialog() {
        // Shown from the adapter's delete handler after `selUser` has been set. Only the positive
        // button starts `DeleteTask`; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除此条保存记录吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //删除好友
                new DeleteTask().execute();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the adapter's current state is set, Back only clears that state and the page stays
        // open. Otherwise the first Back event, with repeat count 0, runs the same deferred
        // routing as the back button, so holding the key does not fire it again.
        if (keyCode == KeyEvent.KEYCODE_BACK && usersSelectAdapter != null && usersSelectAdapter.getCurrentState()) {
            usersSelectAdapter.setCurrentState(false);
            usersSelectAdapter.notifyDataSetChanged();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Duplicates the back-button routing: 11 closes the page, and 0 to 3 open their caller
            // and then finish.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = null;
                    if (backType == 11) {//11从根目录进来，返回则关闭页面
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        switch (backType) {
                            case 0:
                                intent = new Intent(UsersSelectActivity.this, UserInfoActivity.class);
                                break;
                            case 1:
                                intent = new Intent(UsersSelectActivity.this, SelecterThisLifeActivity.class);
                                break;
                            case 2:
                                intent = new Intent(UsersSelectActivity.this, SelecterDoubleRelationActivity.class);
                                break;
                            case 3:
                                intent = new Intent(UsersSelectActivity.this, SelecterProfessionalActivity.class);
                                break;
                            default:
                                break;
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        finish();
                    }
                }
            }, 50);

        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Both Back branches above consume the event, so the platform's default finish never runs
        // for them. Other keys go to `super`.
        return true;
    }

    /**
     * 跳出二维码扫描页面
     */
    private void startScanner() {
        // The scanner result returns to `onActivityResult` under request code 1.
        // `FLAG_ACTIVITY_CLEAR_TOP` reuses an existing scanner instance in the task instead of
        // stacking a new one.
        Intent intent = new Intent();
        intent.setClass(UsersSelectActivity.this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNING_REQUEST_CODE);
    }

    /**
     * 二维码返回数据解析
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scans that come back with `RESULT_OK` are handled; a cancelled scan returns
        // silently.
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    final User adduser = new User();
                    try {
                        String httpUrl = bundle.getString("result");
                        Log.d("tester", "httpurl = " + httpUrl);
                        // Only a result containing the expected chart page address is parsed. Any
                        // other text shows the unrecognised-code toast and the page stays open.
                        if (httpUrl.contains("http://www.qrhost.example/qrcode/qrcode-chart.html")) {
                            // Everything after the first `code=` is Base64-decoded and split on
                            // `&` into `key=value` pairs. For example, a decoded `id=7&name=A`
                            // gives id `7` and name `A`.
                            String code = httpUrl.substring(httpUrl.indexOf("code=") + 5, httpUrl.length());
                            byte[] decode = Base64.decode(code.getBytes(), Base64.DEFAULT);
                            String[] str = (new String(decode)).split("&");
                            if (str != null) {
                                // Each pair is checked in this order. `id=` must be a prefix,
                                // while the other keys only need to appear anywhere in the pair,
                                // and the first match wins. A pair matching no key is ignored.
                                for (int i = 0; i < str.length; i++) {
                                    if (str[i].startsWith("id=")) {
                                        adduser.setId(str[i].substring(str[i].indexOf("=") + 1, str[i].length()));
                                    } else if (str[i].contains("name")) {
                                        adduser.setName(str[i].substring(str[i].indexOf("=") + 1, str[i].length()));
                                    } else if (str[i].contains("gender")) {
                                        adduser.setGender(str[i].substring(str[i].indexOf("=") + 1, str[i].length()));
                                    } else if (str[i].contains("date")) {
                                        // The date value is split at its first space into date and
                                        // time, so `1990-01-01 08:30` gives birthdt `1990-01-01`
                                        // and birthtm `08:30`. A value with no space makes
                                        // `substring` throw, which the catch below turns into the
                                        // parse-failure toast.
                                        String date = str[i].substring(str[i].indexOf("=") + 1, str[i].length());
                                        adduser.setBirthdt(date.substring(0, date.indexOf(" ")));
                                        adduser.setBirthtm(date.substring(date.indexOf(" ") + 1, date.length()));
                                    } else if (str[i].contains("timezone")) {
                                        adduser.setBirthtz(str[i].substring(str[i].indexOf("=") + 1, str[i].length()));
                                    } else if (str[i].contains("longitude")) {
                                        // `parseDouble` throws on a non-numeric longitude or
                                        // latitude, and that also ends in the parse-failure toast.
                                        adduser.setBirthlg(Double.parseDouble(str[i].substring(str[i].indexOf("=") + 1, str[i].length())));
                                    } else if (str[i].contains("latitude")) {
                                        adduser.setBirthla(Double.parseDouble(str[i].substring(str[i].indexOf("=") + 1, str[i].length())));
                                    }
                                }
                            }

                            //跳到用户编辑页面
                            new Handler().postDelayed(new Runnable() {
                                // The scanned user opens in the edit page with `backType` 0,
                                // whatever this page's own `backType` was.
                                public void run() {
                                    Intent intent = new Intent(UsersSelectActivity.this, UserAddEditActivity.class);
                                    intent.putExtra("user", adduser);
                                    intent.putExtra("backType", 0);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    finish();
                                }
                            }, 50);

                        } else {
                            Toast.makeText(getApplicationContext(), "此二维码不能识别！", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any exception thrown while parsing lands here, including missing extras,
                        // bad Base64 and malformed pairs. No navigation happens in that case.
                        Toast.makeText(getApplicationContext(), "扫描解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 加载好友数据任务类
     */
    class GetFriendsTask extends AsyncTask<String, Void, Result<List<User>>> {
        /**
         * Fetches the owner's saved entries on a worker thread; the result is handled on the main
         * thread in `onPostExecute`.
         */
        @Override
        protected Result<List<User>> doInBackground(String... params) {
            return UserService.getUsersByApp(user.getId());

        }

        @Override
        protected void onPostExecute(Result<List<User>> result) {
            super.onPostExecute(result);
            // Closes the dialog shown by `onResume` whether the fetch succeeded or not.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                // Grid order: the add-entry placeholder first, then the current user for
                // `backType` 1 to 3, then the fetched entries. For example, `backType` 2 with
                // three fetched entries gives five cells, and `backType` 0 gives four.
                list = new ArrayList<>();
                User u = new User();
                u.setName("添加用户");
                list.add(u);

                if (backType == 1 || backType == 2 || backType == 3) {
                    list.add(user);
                }
                list.addAll(result.getReturnObj());
                // The adapter gets three handlers in order: delete, edit and item tap. Each one
                // reads its `User` from the clicked view's tag into `selUser`.
                usersSelectAdapter = new UsersSelectAdapter(UsersSelectActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The confirm dialog shown next starts `DeleteTask`, which reads this
                        // `selUser`.
                        selUser = (User) arg0.getTag();
                        dialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Opens the edit page for the tapped entry with type 1 and this page's
                        // `backType`, then finishes this page.
                        selUser = (User) arg0.getTag();
                        //去用户编辑页面
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(UsersSelectActivity.this, UserAddEditActivity.class);
                                intent.putExtra("user", selUser);
                                intent.putExtra("type", 1);
                                intent.putExtra("backType", backType);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                finish();
                            }
                        }, 50);

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        selUser = (User) arg0.getTag();
                        // An item tap first clears the adapter's current state if it is set. Only
                        // when it is clear does the tap act on the entry.
                        if (usersSelectAdapter.getCurrentState()) {
                            usersSelectAdapter.setCurrentState(false);
                            usersSelectAdapter.notifyDataSetChanged();

                        } else if (selUser.getName() != null && selUser.getName().equals("添加用户")) {//添加用户页面
                            // The placeholder is recognised by its name, not its position. Its
                            // dialog's first choice opens a blank edit page and its second starts
                            // the QR scanner.
                            SelectInputTypeDialog actionDialog = new SelectInputTypeDialog(UsersSelectActivity.this);
                            actionDialog.setOnSelectInputTypeListener(new SelectInputTypeDialog.OnSelectInputTypeListener() {
                                @Override
                                public void selectFirst() {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(UsersSelectActivity.this, UserAddEditActivity.class);
                                            intent.putExtra("backType", backType);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            finish();
                                        }
                                    }, 50);

                                }

                                @Override
                                public void selectSecond() {
                                    startScanner();
                                }

                                // The third choice does nothing.
                                @Override
                                public void selectThird() {
                                }
                            });
                            actionDialog.getWindow().setGravity(Gravity.BOTTOM);
                            actionDialog.show();
                        } else {//按返回类型跳转到对应页面
                            // A real entry is routed by `backType`: 0 computes a chart, and 1 to 3
                            // return the entry to the matching selector page. Values with no case,
                            // such as 11, make the tap do nothing.
                            switch (backType) {
                                case 0:
                                    // The task is started before the dialog is assigned. Its
                                    // `onPostExecute` runs later on this same main thread, so it
                                    // dismisses this dialog rather than an older one.
                                    new AstroTask().execute();
                                    loadingDialog = LoadingDialog.createDialog(UsersSelectActivity.this);
                                    loadingDialog.show();

                                    break;
                                case 1://去今生仪盘页面
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(UsersSelectActivity.this, SelecterThisLifeActivity.class);
                                            intent.putExtra("user", selUser);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                            finish();
                                        }
                                    }, 50);

                                    break;
                                case 2://去双重关系仪盘页面
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(UsersSelectActivity.this, SelecterDoubleRelationActivity.class);
                                            // The extra key is the `userType` passed in by the
                                            // caller, so the double-relation page receives the
                                            // user under whichever key it asked for.
                                            intent.putExtra(userType, selUser);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                            finish();
                                        }
                                    }, 50);

                                    break;
                                case 3://去专业仪盘页面
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(UsersSelectActivity.this, SelecterProfessionalActivity.class);
                                            intent.putExtra("user", selUser);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                            finish();
                                        }
                                    }, 50);

                                    break;
                            }
                        }
                    }
                });
                usersSelectAdapter.addList(list);
                gv_users.setAdapter(usersSelectAdapter);
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 解析星盘
     */
    class AstroTask extends AsyncTask<String, Void, Result<Astro>> {
        @Override
        protected Result<Astro> doInBackground(String... params) {
            // Builds the chart request from `selUser`'s stored birth data. The date and time are
            // joined with one space, matching the format the QR parser splits.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("date", selUser.getBirthdt() + " " + selUser.getBirthtm());
            String value = selUser.getBirthtz();
            // The timezone string must be an integer, otherwise `parseInt` throws. It is padded to
            // two digits: `8` gives `GMT+08:00`, `10` gives `GMT+10:00`, `-5` gives `GMT-05:00`
            // and `-11` gives `GMT-11:00`.
            if (Integer.parseInt(value) >= 0) {
                if (value.length() < 2) {
                    paramsMap.put("timezone", "GMT+0" + value + ":00");
                } else {
                    paramsMap.put("timezone", "GMT+" + value + ":00");
                }
            } else {
                if (value.length() < 3) {
                    paramsMap.put("timezone", "GMT" + value.substring(0, 1) + "0" + value.substring(1, 2) + ":00");
                } else {
                    paramsMap.put("timezone", "GMT" + value + ":00");
                }
            }
            // The coordinates are sent as the plain decimal strings from `String.valueOf`. The
            // longitude and latitude keys each take their own value.
            String timeLaStr = String.valueOf(selUser.getBirthla());
            String timeLoStr = String.valueOf(selUser.getBirthlg());
            paramsMap.put("longitude", timeLoStr);
            paramsMap.put("latitude", timeLaStr);
            paramsMap.put("cmtType", "xingpan");

            return DishesService.astro(paramsMap);
        }

        @Override
        protected void onPostExecute(Result<Astro> result) {
            super.onPostExecute(result);
            // Closes the dialog shown by the item tap before the result is checked, so it closes
            // on failure too.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                final Astro astro = result.getReturnObj();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Passes the entry, the computed `Astro` and display fields to the chart
                        // page. The timezone text is rebuilt with the same padding rules as the
                        // request.
                        Intent intent = new Intent(UsersSelectActivity.this, DishesInfoActivity.class);
                        intent.putExtra("user", selUser);
                        intent.putExtra("astro", astro);
                        intent.putExtra("id", selUser.getId());
                        intent.putExtra("name", selUser.getName());
                        intent.putExtra("date", selUser.getBirthdt() + " " + selUser.getBirthtm());
                        // The chart page is always opened with `backType` 2 and `isSave` true,
                        // whatever this page's own `backType` was.
                        intent.putExtra("backType", 2);
                        String value = selUser.getBirthtz();
                        if (Integer.parseInt(value) >= 0) {
                            if (value.length() < 2) {
                                intent.putExtra("timezone", "GMT+0" + value + ":00");
                            } else {
                                intent.putExtra("timezone", "GMT+" + value + ":00");
                            }
                        } else {
                            if (value.length() < 3) {
                                intent.putExtra("timezone", "GMT" + value.substring(0, 1) + "0" + value.substring(1, 2) + ":00");
                            } else {
                                intent.putExtra("timezone", "GMT" + value + ":00");
                            }
                        }
                        intent.putExtra("isSave", true);
                        // Only strictly positive values get E or N. Zero and negatives go to the
                        // `else` branch, so -73.5 becomes `cen2sex("73.5")` plus W, and 0 gets W
                        // or S.
                        if (selUser.getBirthlg() > 0) {
                            intent.putExtra("longitude", StringUtils.cen2sex(String.valueOf(selUser.getBirthlg())) + "E");
                        } else {
                            intent.putExtra("longitude", StringUtils.cen2sex(String.valueOf(Math.abs(selUser.getBirthlg()))) + "W");
                        }
                        if (selUser.getBirthla() > 0) {
                            intent.putExtra("latitude", StringUtils.cen2sex(String.valueOf(selUser.getBirthla())) + "N");
                        } else {
                            intent.putExtra("latitude", StringUtils.cen2sex(String.valueOf(Math.abs(selUser.getBirthla()))) + "S");
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_auto);
                        finish();
                    }
                }, 50);

            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 删除好友类
     */
    class DeleteTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {
            // Deletes `selUser` by its id under the current user's id. `selUser` was set by the
            // delete handler before the confirm dialog appeared.
            return UserService.deleteUser(selUser.getId(), user.getId());
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                // On success the grid is reloaded through a fresh fetch, which rebuilds the list
                // and the adapter.
                new GetFriendsTask().execute();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics start here and end in `onPause`, so each visit is counted between
        // resume and pause.
        MobclickAgent.onPageStart("UsersSelectActivity");
        MobclickAgent.onResume(this);
        // The list is refetched on every resume, including a return from pages this activity
        // started, so changes made there show up.
        new GetFriendsTask().execute();
        // Any dialog still showing from an earlier resume is closed before a new one replaces the
        // field. The fetch's `onPostExecute` then dismisses the new one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the page-start call in `onResume` so the analytics session closes whenever
        // the page leaves the foreground.
        MobclickAgent.onPageEnd("UsersSelectActivity");
        MobclickAgent.onPause(this);
    }

}
