/*
 * Screen for creating or editing a stored birth-chart contact. It fills the form from a User
 * passed in the intent and lets the user set sex, birth time and time zone through dialogs.
 * Longitude and latitude can come from pickers, a map screen or the device location. It turns the
 * display strings into signed decimal-degree strings and a whole-hour offset. Submit validates the
 * coordinates and runs SaveToTask for type 0 or EditToTask otherwise; if a cropped avatar is
 * waiting in headBitmap, CompressUpdateIcon uploads it and PhotoSetTask attaches it. The decimal
 * coordinates live in timeLoStr and timeLaStr, which handlers, location callbacks,
 * onActivityResult and the tasks all write, so the last writer wins.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.Photo;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.ConvertLatlng;
import com.velritor.xingpan.tool.ImageCompressUtil;
import com.velritor.xingpan.tool.ImageTools;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.tool.SystemOrder;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.ui.PopupIconDialog;
import com.velritor.xingpan.ui.SelectLatitudeDialog;
import com.velritor.xingpan.ui.SelectLongitudeDialog;
import com.velritor.xingpan.ui.SelectTimeDialog;
import com.velritor.xingpan.ui.SelectTimezoneDialog;
import com.velritor.xingpan.utils.BitmapUtil;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Form state is kept twice: in the string fields below, in display form such as "116°23'E" or
 * "+08:00", and in the widgets the user edits. The handlers copy widget text back into the fields
 * before converting or sending it, so the fields are only current right after such a copy.
 */
public class UserAddEditActivity extends Activity {

    /**
     * name, date, timezone, longitude and latitude are seeded from the passed contact in onCreate
     * and shown by initView. The submit and preview handlers then overwrite them from the widgets,
     * and the background tasks read them from their worker thread. date holds the birth date, one
     * space and HH:mm.
     */
    private String name;// 姓名
    private String date;// 时间
    private String timezone;// 时区
    private String longitude;// 经度
    private String latitude;// 纬度

    private RelativeLayout rl_back;
    private TextView tv_two;

    private ImageView iv_user_info;
    private TextView tv_sex;
    private LinearLayout ll_sex;
    private TextView tv_time;
    private LinearLayout ll_time;
    private TextView tv_time_zone;
    private LinearLayout ll_timezone;
    private EditText et_name;
    private TextView et_longitude;
    private TextView et_latitude;
    private ImageView iv_map;
    private Button btn_submit;
    private LoadingDialog loadingDialog;

    private String id;
    /**
     * Submit starts EditToTask for any value other than 0, not only for 1.
     */
    private int type;// 0表示添加命盘，1表示编辑命盘
    /**
     * Its id is sent as the owning account on both the add and the edit request.
     */
    private User user;// 当前用户信息
    /**
     * Read from the launching intent and forwarded unchanged in each intent to UsersSelectActivity
     * and TwodimensionCodeActivity.
     */
    private int backType;
    /**
     * Id of the contact whose avatar is uploaded. It is set just before CompressUpdateIcon starts,
     * from the add response attribute or from selUser, and both upload tasks read it.
     */
    private String contactId;

    private LinearLayout ll_screen;

    /**
     * A new client is created on each tap of the current-location text, after the previous one is
     * stopped. onDestroy stops the last one.
     */
    public LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;

    /**
     * Sent to GeoCoderMap under the extra name "sssseditGeoCodeKey" and replaced from each map
     * result, so the map screen gets back the value it last returned.
     */
    private String editGeoCodeKey = "";

    /**
     * Reads the logged-in user and the optional contact, then converts the contact's stored values
     * into the display forms the widgets use before initView builds the form. With no contact
     * these fields stay null and initView leaves the related widgets empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit);
        user = LocalUserService.getUserInfo();
        // Null when adding a new contact. When present, its values seed the form, and its id is
        // used by the edit task, the preview intent and the avatar upload.
        selUser = (User)getIntent().getSerializableExtra("user");
        type = getIntent().getIntExtra("type", 0);
        backType = getIntent().getIntExtra("backType", 0);
        if (selUser != null) {
            name = selUser.getName();
            // Keeps only hour and minute of the stored time, so "08:30:00" gives "08:30". date
            // becomes the birth date, a space and HH:mm, which is the shape the tasks later split
            // at the first space.
            String[] birthtmArray = selUser.getBirthtm().split(":");
            date = selUser.getBirthdt() + " " + birthtmArray[0] + ":" + birthtmArray[1];

            // Pads the stored whole-hour offset to the sign-two-digits-colon form. "8" gives
            // "+08:00" and "12" gives "+12:00". "-5" is shorter than 3 characters, so it gives
            // "-05:00", while "-10" gives "-10:00". parseInt throws if the stored offset is not an
            // integer.
            if (Integer.parseInt(selUser.getBirthtz()) >= 0) {
                if (selUser.getBirthtz().length() < 2) {
                    timezone = "+0"+selUser.getBirthtz()+":00";
                } else {
                    timezone = "+"+selUser.getBirthtz()+":00";
                }
            } else {
                if (selUser.getBirthtz().length() < 3) {
                    timezone = selUser.getBirthtz().substring(0, 1)+"0"+selUser.getBirthtz().substring(1,2)+":00";
                } else {
                    timezone = selUser.getBirthtz()+":00";
                }
            }


            // Stored coordinates are signed decimals. The sign becomes the hemisphere letter and
            // cen2sex converts the absolute value, so -73.5 is converted from "73.5" and suffixed
            // W.
            if (selUser.getBirthlg() >= 0) {
                longitude = StringUtils.cen2sex(String.valueOf(selUser.getBirthlg()))+"E";
            } else {
                longitude = StringUtils.cen2sex(String.valueOf(Math.abs(selUser.getBirthlg())))+"W";
            }
            if (selUser.getBirthla() >=0) {
                latitude = StringUtils.cen2sex(String.valueOf(selUser.getBirthla()))+"N";
            } else {
                latitude = StringUtils.cen2sex(String.valueOf(Math.abs(selUser.getBirthla())))+"S";
            }
        }
        initView();
    }

    private User selUser;

    /**
     * Looks up each widget and wires its handler. et_longitude, et_latitude and et_name are looked
     * up after the background, preview and submit handlers are attached. That works because those
     * handlers read the fields only when clicked, not when they are created.
     */
    private void initView() {
        ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
        // Tapping the background hides the keyboard and rewrites any plain decimal in the
        // coordinate fields into sexagesimal form with a hemisphere letter, so later parsing finds
        // the degree and minute marks.
        ll_screen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SystemOrder.HideInputMode(UserAddEditActivity.this);
                String text = et_longitude.getText().toString();
                // Only text longer than one character that StringUtils.isNum accepts is converted.
                // A cen2sex result containing a minus sign has its first character dropped and
                // takes W (or S for latitude) instead of E (or N).
                if (text != null && text.length() > 1 && StringUtils.isNum(text)) {
                    String par_val = StringUtils.cen2sex(text);
                    if (!par_val.contains("-")) {
                        et_longitude.setText(par_val + "E");
                    } else {
                        et_longitude.setText(par_val.substring(1, par_val.length()) + "W");
                    }

                }
                text = et_latitude.getText().toString();
                if (text != null && text.length() > 1 && StringUtils.isNum(text)) {
                    String par_val = StringUtils.cen2sex(text);
                    if (!par_val.contains("-")) {
                        et_latitude.setText(par_val + "N");
                    } else {
                        et_latitude.setText(par_val.substring(1, par_val.length()) + "S");
                    }
                }
            }
        });
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog();
            }
        });
        tv_two = (TextView) findViewById(R.id.tv_two);
        // Opens TwodimensionCodeActivity with the form as it stands. Empty fields get defaults,
        // but unlike submit there is no range or pattern check, so malformed coordinates reach the
        // parsing below.
        tv_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(UserAddEditActivity.this, TwodimensionCodeActivity.class);
                intent.putExtra("user", selUser);
                intent.putExtra("backType", backType);

                // The same normalisation as the background tap, so the parsing below sees degree
                // and minute marks rather than a bare decimal.
                SystemOrder.HideInputMode(UserAddEditActivity.this);
                String text = et_longitude.getText().toString();
                if (text != null && text.length() > 1 && StringUtils.isNum(text)) {
                    String par_val = StringUtils.cen2sex(text);
                    if (!par_val.contains("-")) {
                        et_longitude.setText(par_val + "E");
                    } else {
                        et_longitude.setText(par_val.substring(1, par_val.length()) + "W");
                    }

                }
                text = et_latitude.getText().toString();
                if (text != null && text.length() > 1 && StringUtils.isNum(text)) {
                    String par_val = StringUtils.cen2sex(text);
                    if (!par_val.contains("-")) {
                        et_latitude.setText(par_val + "N");
                    } else {
                        et_latitude.setText(par_val.substring(1, par_val.length()) + "S");
                    }
                }

                // Each empty input falls back to a fixed default so the code screen always
                // receives a value. The defaults change the fields but not the widgets.
                name = et_name.getText().toString();
                if (name == null || name.length() <= 0) {
                	name = "王小明";
                }

                date = tv_time.getText().toString();
                if (date == null || date.length() <= 0) {
                	date = "1994-03-21 16:45";
                }

                timezone = tv_time_zone.getText().toString();
                if (timezone == null || timezone.length() <= 0) {
                	timezone = "+08:00";
                }

                longitude = et_longitude.getText().toString();
                if (longitude == null || longitude.length() <= 0) {
                	longitude = "116°23'E";
                }

                latitude = et_latitude.getText().toString();
                if (latitude == null || latitude.length() <= 0) {
                    latitude = "39°55'N";
                }
                // Converts D°M' to a decimal string by scaling minutes to hundredths with integer
                // division. For 39°55'N, 55*100/60 = 91, giving "39.91"; 5' gives 8, padded to
                // "08". The result is truncated, and substring throws if the ° or ' mark is
                // missing.
                String latDegrees = latitude.substring(0, latitude.indexOf("°"));
                String latMinutes = latitude.substring(latitude.indexOf("°") + 1, latitude.indexOf("'"));

                int minutes = Integer.parseInt(latMinutes);
                int converted = (minutes * 100) / 60;
                if (converted < 10) {
                    latMinutes = "0" + String.valueOf(converted);
                } else {
                    latMinutes = String.valueOf(converted);
                }
                timeLaStr = latDegrees + "." + latMinutes;
                // Southern latitudes are negated by prefixing a minus sign to the decimal string.
                if (latitude.contains("S")) {
                    timeLaStr = "-" + timeLaStr;
                }

                String lonDegrees = longitude.substring(0, longitude.indexOf("°"));
                String lonMinutes = longitude.substring(longitude.indexOf("°") + 1, longitude.indexOf("'"));
                minutes = Integer.parseInt(lonMinutes);
                converted = (minutes * 100) / 60;
                if (converted < 10) {
                    lonMinutes = "0" + String.valueOf(converted);
                } else {
                    lonMinutes = String.valueOf(converted);
                }
                // For longitude, 116°23'E gives 2300/60 = 38, so "116.38". A W anywhere in the
                // text makes the value negative.
                timeLoStr = lonDegrees + "." + lonMinutes;
                if (longitude.contains("W")) {
                    timeLoStr = "-" + timeLoStr;
                }

                intent.putExtra("name", name);
                // Gender is encoded "2" when the label reads 女 and "1" otherwise, the same coding
                // onCreate decodes.
                intent.putExtra("gender", tv_sex.getText().toString().equals("女") ? "2" : "1");
                intent.putExtra("date", date);
                String zone;
                // Reduces the time-zone text to a signed whole-hour string. "+08:00" gives "8",
                // "-05:00" gives "-5", and "GMT+08:00" first loses its three-letter prefix.
                // Minutes after the colon are dropped, and text without a colon is sent as is.
                if (timezone.contains(":")) {
                    if (timezone.contains("GMT")) {
                        timezone = timezone.substring(3, timezone.length());
                    }
                    if (timezone.contains("+")) {
                        zone = timezone.substring(1, timezone.indexOf(":"));
                        int zonecode = Integer.parseInt(zone);
                        zone = String.valueOf(zonecode);
                    } else if (timezone.contains("-")) {
                        zone = timezone.substring(1, timezone.indexOf(":"));
                        int zonecode = Integer.parseInt(zone);
                        zone = "-"+String.valueOf(zonecode);
                    } else {
                        zone = timezone.substring(0, timezone.indexOf(":"));
                        int zonecode = Integer.parseInt(zone);
                        zone = String.valueOf(zonecode);
                    }
                } else {
                    zone = timezone;
                }
                intent.putExtra("timezone", zone);
                intent.putExtra("longitude", timeLoStr);
                intent.putExtra("latitude", timeLaStr);

                // Only an existing contact supplies an id; a new one is previewed without it.
                if (selUser != null) {
                    intent.putExtra("id", selUser.getId());
                }

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // For an existing contact, its photo path is appended to the server prefix and loaded into
        // the avatar, with default_user as the placeholder.
        iv_user_info = (ImageView) findViewById(R.id.iv_user_info);
        if (selUser != null) {
            ImageManager.getInstance().get("https://api.astro-app.example" + selUser.getPhoto(), iv_user_info,
                R.drawable.default_user);
        } else {
            ImageManager.getInstance().get("", iv_user_info, R.drawable.default_user);
        }

        iv_user_info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The bottom dialog starts image picking. Camera, gallery and crop results arrive
                // in onActivityResult, which passes them to PopupIconDialog.bitmapUtil and finally
                // keeps the cropped image in headBitmap.
                PopupIconDialog actionDialog = new PopupIconDialog(UserAddEditActivity.this);
                actionDialog.getWindow().setGravity(Gravity.BOTTOM);
                actionDialog.show();
            }
        });

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        if (selUser != null) {
            // The label is the only place sex is held. Gender "2" shows 女, anything else shows 男,
            // and each request reads it back from this text.
            tv_sex.setText(selUser.getGender().equals("2") ? "女" : "男");
        } else {
            tv_sex.setText("男");
        }
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SystemOrder.HideInputMode(UserAddEditActivity.this);
                // Each tap toggles between the two labels.
                tv_sex.setText(tv_sex.getText().toString().equals("男") ? "女" : "男");
            }
        });

        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is seeded with the current label, and its listener writes the chosen
                // time straight into tv_time.
                SelectTimeDialog actionDialog = new SelectTimeDialog(UserAddEditActivity.this, R.style.groupdialog,
                    new SelectTimeDialog.PriorityListener() {
                        public void refreshPriorityUI(String time) {
                            tv_time.setText(time);

                        }

                    }, tv_time.getText().toString() == null ? date : tv_time.getText().toString());
                actionDialog.getWindow().setGravity(Gravity.BOTTOM);
                actionDialog.show();
            }
        });
        tv_time_zone = (TextView) findViewById(R.id.tv_time_zone);
        // timezone is null when adding, so the label stays empty until a zone is chosen. Submit
        // then falls back to "+08:00".
        if (timezone != null) {
            tv_time_zone.setText(timezone);
        }
        ll_timezone = (LinearLayout) findViewById(R.id.ll_timezone);
        ll_timezone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Seeded with the current zone label; the chosen zone replaces the label text,
                // which the tasks later reduce to whole hours.
                SelectTimezoneDialog actionDialog = new SelectTimezoneDialog(UserAddEditActivity.this,
                    R.style.groupdialog, new SelectTimezoneDialog.PriorityListener() {
                        public void refreshPriorityUI(String timezone) {
                            tv_time_zone.setText(timezone);

                        }

                    }, tv_time_zone.getText().toString() == null ? timezone : tv_time_zone.getText().toString());
                actionDialog.getWindow().setGravity(Gravity.BOTTOM);
                actionDialog.show();
            }
        });

        // Fetches the same view again and shows the seeded date. The click handler above already
        // reaches it through the field.
        tv_time = (TextView) findViewById(R.id.tv_time);
        if (date != null) {
            tv_time.setText(date);
        }

        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Normalises coordinates, fills defaults and validates, then shows the loading dialog and
        // starts the add or edit task. Each validation failure shows a toast and returns before
        // any task starts.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SystemOrder.HideInputMode(UserAddEditActivity.this);
                String text = et_longitude.getText().toString();
                if (text != null && text.length() > 1 && StringUtils.isNum(text)) {
                    String par_val = StringUtils.cen2sex(text);
                    if (!par_val.contains("-")) {
                        et_longitude.setText(par_val + "E");
                    } else {
                        et_longitude.setText(par_val.substring(1, par_val.length()) + "W");
                    }

                }
                text = et_latitude.getText().toString();
                if (text != null && text.length() > 1 && StringUtils.isNum(text)) {
                    String par_val = StringUtils.cen2sex(text);
                        if (!par_val.contains("-")) {
                            et_latitude.setText(par_val + "N");
                        } else {
                            et_latitude.setText(par_val.substring(1, par_val.length()) + "S");
                        }

                }

                name = et_name.getText().toString();
                if (name == null || name.length() <= 0) {
                	name = "王小明";
                }

                date = tv_time.getText().toString();
                if (date == null || date.length() <= 0) {
                	date = "1994-03-21 16:45";
                }

                timezone = tv_time_zone.getText().toString();
                if (timezone == null || timezone.length() <= 0) {
                	timezone = "+08:00";
                }

                // A non-empty longitude must match isNeedValue, have at most three degree digits,
                // degrees not above 180 and minutes not above 60. Minutes are read between ° and
                // the last two characters, so "116°23'E" yields "23". Empty text falls back to
                // 116°23'E.
                longitude = et_longitude.getText().toString();
                if (longitude != null && longitude.length() > 0) {
                    if (!isNeedValue(longitude)) {
                        Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (longitude.substring(0,longitude.indexOf("°")).length() > 3) {
                        Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Integer.parseInt(longitude.substring(0, longitude.indexOf("°"))) > 180) {
                      Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
                      return;
                    } else if (Integer.parseInt(longitude.substring(longitude.indexOf("°")+1, longitude.length()-2)) > 60) {
                        Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    longitude = "116°23'E";
                }

                // Latitude gets the same checks with a 90-degree limit. Empty text falls back to
                // 39°55'N.
                latitude = et_latitude.getText().toString();
                if (latitude != null && latitude.length() > 0) {
                    if (!isNeedValue(latitude)) {
                        Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (latitude.substring(0,latitude.indexOf("°")).length() > 3) {
                        Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (Integer.parseInt(latitude.substring(0, latitude.indexOf("°"))) > 90) {
                        Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Integer.parseInt(latitude.substring(latitude.indexOf("°")+1, latitude.length()-2)) > 60) {
                        Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    latitude = "39°55'N";
                }

                // The loading dialog stays up until a task's onPostExecute dismisses it. The task
                // reads the fields just assigned, so they must be set before execute.
                if (type == 0) {
                    loadingDialog = LoadingDialog.createDialog(UserAddEditActivity.this);
                    loadingDialog.show();
                    new SaveToTask().execute();
                } else {
                    loadingDialog = LoadingDialog.createDialog(UserAddEditActivity.this);
                    loadingDialog.show();
                    new EditToTask().execute();
                }
            }
        });

        // Both coordinate views are held as TextView; every handler only reads and replaces their
        // text.
        et_longitude = (TextView) findViewById(R.id.et_longitude);

        et_latitude = (TextView) findViewById(R.id.et_latitude);

        et_name = (EditText) findViewById(R.id.et_name);
        if (name != null) {
            et_name.setText(name);
        }

        // The name is editable by touch unless isSaveDishes is set, in which case it cannot take
        // focus.
        if (isSaveDishes) {
            et_name.setFocusable(false);
        } else {
            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);
        }

        if (longitude != null) {
            et_longitude.setText(longitude);
        }

        if (latitude != null) {
            et_latitude.setText(latitude);
        }

        // Opens the longitude picker seeded with the current text, or 116°23'E when it is empty.
        // The chosen string replaces the field.
        et_longitude.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectLongitudeDialog actionDialog = new SelectLongitudeDialog(UserAddEditActivity.this,
                    R.style.groupdialog, new SelectLongitudeDialog.PriorityListener() {
                        public void refreshPriorityUI(String longitude) {
                            et_longitude.setText(longitude);
                        }
                    }, et_longitude.getText().toString() == null || et_longitude.getText().toString().length() <= 0 ? "116°23'E" : et_longitude.getText().toString());
                actionDialog.getWindow().setGravity(Gravity.BOTTOM);
                actionDialog.show();
            }
        });

        // Latitude picker, seeded with the current text or 39°55'N when empty.
        et_latitude.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectLatitudeDialog actionDialog = new SelectLatitudeDialog(UserAddEditActivity.this,
                    R.style.groupdialog, new SelectLatitudeDialog.PriorityListener() {
                        public void refreshPriorityUI(String latitude) {
                            et_latitude.setText(latitude);
                        }
                    }, et_latitude.getText().toString() == null || et_latitude.getText().toString().length() <= 0? "39°55'N" : et_latitude.getText().toString());
                actionDialog.getWindow().setGravity(Gravity.BOTTOM);
                actionDialog.show();
            }
        });

        // Opens GeoCoderMap with the current position as decimal strings "mlg" and "mla",
        // converted as in the preview handler, under request code 100. The picked position returns
        // through the result-code branch of onActivityResult.
        iv_map = (ImageView) findViewById(R.id.iv_map);
        iv_map.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(UserAddEditActivity.this, GeoCoderMap.class);
                intent.putExtra("sssseditGeoCodeKey", editGeoCodeKey);

                longitude = et_longitude.getText().toString();
                if (longitude == null || longitude.length() <= 0) {
                    longitude = "116°23'E";
                }

                latitude = et_latitude.getText().toString();
                if (latitude == null || latitude.length() <= 0) {
                    latitude = "39°55'N";
                }

                String latDegrees = latitude.substring(0, latitude.indexOf("°"));
                String latMinutes = latitude.substring(latitude.indexOf("°") + 1, latitude.indexOf("'"));

                int minutes = Integer.parseInt(latMinutes);
                int converted = (minutes * 100) / 60;
                if (converted < 10) {
                    latMinutes = "0" + String.valueOf(converted);
                } else {
                    latMinutes = String.valueOf(converted);
                }
                timeLaStr = latDegrees + "." + latMinutes;
                if (latitude.contains("S")) {
                    timeLaStr = "-" + timeLaStr;
                }

                String lonDegrees = longitude.substring(0, longitude.indexOf("°"));
                String lonMinutes = longitude.substring(longitude.indexOf("°") + 1, longitude.indexOf("'"));
                minutes = Integer.parseInt(lonMinutes);
                converted = (minutes * 100) / 60;
                if (converted < 10) {
                    lonMinutes = "0" + String.valueOf(converted);
                } else {
                    lonMinutes = String.valueOf(converted);
                }
                timeLoStr = lonDegrees + "." + lonMinutes;
                if (longitude.contains("W")) {
                    timeLoStr = "-" + timeLoStr;
                }

                intent.putExtra("mlg", timeLoStr);
                intent.putExtra("mla", timeLaStr);
                startActivityForResult(intent, 100);
            }
        });


        // Fills the form with the current time, a fixed +08:00 zone and the device position.
        final TextView textview = (TextView) findViewById(R.id.set_currentadd);
        textview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                tv_time.setText(StringUtils.getFormatTime(c));
                tv_time_zone.setText("+08:00");

                if (mLocationClient != null) {// 再次定位前停掉上一个
                    mLocationClient.stop();
                }
                mLocationClient = new LocationClient(UserAddEditActivity.this);// onDestroy 时停止

                mLocationClient.registerLocationListener(new BDLocationListener() {
                    // Each fix overwrites the decimal strings with the raw coordinates and shows
                    // the sexagesimal form with a minute mark and hemisphere letter. It can arrive
                    // more than once while the client runs.
                    public void onReceiveLocation(BDLocation location) {
                        ConvertLatlng convert = new ConvertLatlng();
                        String mLatitude = convert.convertToSexagesimal(location.getLatitude());
                        String mLongitude = convert.convertToSexagesimal(location.getLongitude());
                        timeLaStr = ""+location.getLatitude();
                        timeLoStr = ""+location.getLongitude();

                        if (location.getLatitude() < 0.0d){
                            et_latitude.setText(mLatitude+"'S");
                        } else {
                            et_latitude.setText(mLatitude+"'N");
                        }

                        if (location.getLongitude() < 0.0d){
                            et_longitude.setText(mLongitude+"'W");
                        } else {
                            et_longitude.setText(mLongitude+"'E");
                        }

                    }
                    public void onReceivePoi(BDLocation poilocation) {
                    }

                });
                // Requests GPS, coordinates of type bd09ll and a scan span of 300000, so further
                // fixes may follow until the client is stopped.
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true); //是否打开GPS
                option.setCoorType("bd09ll");
                option.setScanSpan(300000);
                mLocationClient.setLocOption(option);
                mLocationClient.start();
            }
        });
    }

    /**
     * Signed decimal-degree strings sent to the server and to other screens. Handlers, location
     * callbacks, onActivityResult and the tasks all write them, so each reader sees whichever
     * wrote last.
     */
    private String timeLoStr;
    private String timeLaStr;

    /**
     * Rounds half up to two decimals through BigDecimal, so 116.387 becomes 116.39.
     * MyLocationListener uses it before converting a fix.
     */
    public double saveTwo(double h) {
        BigDecimal bd = new BigDecimal(h);
        BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd1.doubleValue();
    }

    /**
     * Accepts text containing 1–3 digits, a degree mark, 1–3 digits, a minute mark and a letter
     * from the class. find() matches anywhere in the string, so characters around the match pass,
     * and the caller checks the ranges.
     */
    private boolean isNeedValue(final String string) {
        String reg = "[0-9]{1,3}°[0-9]{1,3}'[E,W,N,S]";
        return Pattern.compile(reg).matcher(string).find();
    }

    /**
     * Asks for confirmation before discarding changes. Confirming returns to UsersSelectActivity
     * after 50 ms; cancelling only closes the dialog. The hardware back key in onKeyDown skips
     * this question.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你真的要放弃修改吗？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Navigation is posted 50 ms later on the main thread rather than run inside the
                // click, then the screen finishes.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent(UserAddEditActivity.this, UsersSelectActivity.class);
                        intent.putExtra("backType", backType);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        finish();
                    }
                }, 50);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Only the first back-key event is consumed and turned into the delayed return to
     * UsersSelectActivity. Repeats and other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    Intent intent = new Intent(UserAddEditActivity.this, UsersSelectActivity.class);
                    intent.putExtra("backType", backType);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                }
            }, 50);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Read only in initView, to decide whether the name can take focus.
     */
    private boolean isSaveDishes;

    /**
     * Cropped avatar waiting for upload. It stays null unless a crop result arrives, and while
     * null the save tasks skip the photo upload.
     */
    private Bitmap headBitmap;

    /**
     * Camera output file under external storage; deleted once the crop result has been read.
     */
    File tempFile ;
    /**
     * Dispatches camera, gallery and crop results through PopupIconDialog.bitmapUtil. A picked map
     * position is handled under request code 20, or by the GeoCoderMap.RESULT_GEOCODE result code
     * whatever request started it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", requestCode + " ： " + resultCode);
        switch (requestCode) {
            // The decimal strings are stored as received for sending, and the fields show the
            // sexagesimal form with hemisphere letters. parseDouble throws if an extra is missing
            // or not numeric.
            case 20: {
                String longitude2 = data.getStringExtra("mLongitude");
                String latitude2 = data.getStringExtra("mLatitude");
                editGeoCodeKey = data.getStringExtra("editGeoCodeKey");
                double longitude2D = Double.parseDouble(longitude2);
                double latitude2D = Double.parseDouble(latitude2);
                ConvertLatlng convert = new ConvertLatlng();
                String mLatitude = convert.convertToSexagesimal(latitude2D);
                String mLongitude = convert.convertToSexagesimal(longitude2D);
                timeLaStr = "" + latitude2;
                timeLoStr = "" + longitude2;
                if (latitude2D < 0.0d){
                    et_latitude.setText(mLatitude+"'S");
                } else {
                    et_latitude.setText(mLatitude+"'N");
                }

                if (longitude2D < 0.0d){
                    et_longitude.setText(mLongitude+"'W");
                } else {
                    et_longitude.setText(mLongitude+"'E");
                }
                break;
            }
            case BitmapUtil.PHOTO_REQUEST_CAMERA:
                // The camera result is cropped from the file written to external storage; without
                // a card the user is told and nothing is cropped.
                if (BitmapUtil.hasSdcard()) {
    				tempFile = new File(
    						Environment.getExternalStorageDirectory(),
    						BitmapUtil.PHOTO_FILE_NAME);
    				PopupIconDialog.bitmapUtil.crop(Uri.fromFile(tempFile));
    			} else {
    				Toast.makeText(UserAddEditActivity.this, "未找到存储卡，无法存储照片！",
    						Toast.LENGTH_SHORT).show();
    			}
                break;
            case BitmapUtil.PHOTO_REQUEST_GALLERY:
                if (data != null) {
    				Uri uri = data.getData();
    				PopupIconDialog.bitmapUtil.crop(uri);
    			}
                break;
            // The crop returns the image in the "data" extra. It is shown at once but uploaded
            // only after the contact has been saved.
            case BitmapUtil.PHOTO_REQUEST_CUT:
    			try {
    				Bitmap bitmap = data.getParcelableExtra("data");
                    if (tempFile != null) tempFile.delete();
    				headBitmap = bitmap;
                    iv_user_info.setImageBitmap(bitmap);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                break;
            default:
            	break;
        }
        // Runs after the switch, so a result with this code is handled even under request code 100
        // from the map button. A request-20 result with this code is applied twice with the same
        // values.
        if (GeoCoderMap.RESULT_GEOCODE == resultCode) {
            String longitude2 = data.getStringExtra("mLongitude");
            String latitude2 = data.getStringExtra("mLatitude");
            editGeoCodeKey = data.getStringExtra("editGeoCodeKey");
            double longitude2D = Double.parseDouble(longitude2);
            double latitude2D = Double.parseDouble(latitude2);
            ConvertLatlng convert = new ConvertLatlng();
            String mLatitude = convert.convertToSexagesimal(latitude2D);
            String mLongitude = convert.convertToSexagesimal(longitude2D);
            timeLaStr = "" + latitude2;
            timeLoStr = "" + longitude2;
            if (latitude2D < 0.0d){
                et_latitude.setText(mLatitude+"'S");
            } else {
                et_latitude.setText(mLatitude+"'N");
            }

            if (longitude2D < 0.0d){
                et_longitude.setText(mLongitude+"'W");
            } else {
                et_longitude.setText(mLongitude+"'E");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新头像
     */
    class CompressUpdateIcon extends AsyncTask<Void, Void, Result<Photo>> {
        /**
         * The bitmap to shrink. After the original is recycled this holds the compressed copy, so
         * the caller's bitmap cannot be drawn once the task has run.
         */
        private Bitmap bitmap;

        public CompressUpdateIcon(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * On the worker thread, shrinks to fit 500 by 500, writes a PNG named by the current time
         * under the ixingyan folder of external storage, and uploads it for contactId. Any
         * exception becomes a failed Result with a message instead of propagating.
         */
        @Override
        protected Result<Photo> doInBackground(Void... params) {
            Result<Photo> result = null;
            try {
                Bitmap bit = ImageCompressUtil.compressBySize(bitmap, 500, 500);
                bitmap.recycle();
                bitmap = bit;
                File folder = new File(Environment.getExternalStorageDirectory() + "/ixingyan/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String path = Environment.getExternalStorageDirectory() + "/ixingyan/" + System.currentTimeMillis()
                    + ".png";
                ImageTools.saveBitmap(bit, path);
                result = UserService.iconUpdate(contactId, path);
            } catch (Exception e) {
                result = new Result<Photo>();
                result.setSuccess(false);
                result.setMsg("压缩图片失败");

            }
            return result;
        }

        /**
         * On success, chains PhotoSetTask with the contact id and the file name the server
         * returned. On failure, shows the message if there is one. The loading dialog is closed
         * only if it is still showing.
         */
        @Override
        protected void onPostExecute(Result<Photo> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                Photo photo = result.getReturnObj();
                new PhotoSetTask().execute(contactId, photo.getFile());
            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(UserAddEditActivity.this.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT)
                        .show();
                }

            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Sends the contact id and the uploaded file (params[0], params[1]) to editPhoto. On success
     * it shows a toast and returns to the list after 50 ms; otherwise it shows the server message
     * and stays on this screen.
     */
    class PhotoSetTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {
            return UserService.editPhoto(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                Toast.makeText(UserAddEditActivity.this.getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent(UserAddEditActivity.this, UsersSelectActivity.class);
                        intent.putExtra("backType", backType);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        finish();
                    }
                }, 50);
            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(UserAddEditActivity.this.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT)
                        .show();
                }

            }
        }
    }

    /**
     * Adds a new contact from the fields submit has just set. The coordinate and zone conversion
     * runs on the worker thread, and the Result goes to onPostExecute.
     */
    class SaveToTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {

            String latDegrees = latitude.substring(0, latitude.indexOf("°"));
            String latMinutes = latitude.substring(latitude.indexOf("°") + 1, latitude.indexOf("'"));

            int minutes = Integer.parseInt(latMinutes);
            int converted = (minutes * 100) / 60;
            if (converted < 10) {
                latMinutes = "0" + String.valueOf(converted);
            } else {
                latMinutes = String.valueOf(converted);
            }
            // Latitudes of 66 degrees or more are capped whatever their minutes: the value sent
            // becomes "66.33". The prompt offers to set the field to 66°33'N, which only affects
            // later submissions. A southern latitude still gets the minus sign, giving "-66.33".
            if (Integer.parseInt(latDegrees) >= 66) {
                runOnUiThread(new Runnable() {// 对话框须在主线程中显示
                    public void run() {
                new AlertDialog.Builder(UserAddEditActivity.this).setTitle("提示框").setMessage("你输入的纬度大于66.33")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            et_latitude.setText("66°33'N");

                        }
                    }).setNegativeButton("取消", null).show();
                    }
                });
                timeLaStr = "66.33";
            }
            // Below 66 degrees the usual truncated conversion applies, so 39°55' gives "39.91".
            if (Integer.parseInt(latDegrees) < 66) timeLaStr = latDegrees + "." + latMinutes;
            if (latitude.contains("S")) {
                timeLaStr = "-" + timeLaStr;
            }

            String lonDegrees = longitude.substring(0, longitude.indexOf("°"));
            String lonMinutes = longitude.substring(longitude.indexOf("°") + 1, longitude.indexOf("'"));

            minutes = Integer.parseInt(lonMinutes);
            converted = (minutes * 100) / 60;
            if (converted < 10) {
                lonMinutes = "0" + String.valueOf(converted);
            } else {
                lonMinutes = String.valueOf(converted);
            }
            timeLoStr = lonDegrees + "." + lonMinutes;
            if (longitude.contains("W")) {
                timeLoStr = "-" + timeLoStr;
            }

            // The zone is read from the label here, on the worker thread, and reduced to a
            // whole-hour string as in the preview handler.
            timezone = tv_time_zone.getText().toString();
            String zone;
            if (timezone.contains(":")) {
                if (timezone.contains("GMT")) {
                    timezone = timezone.substring(3, timezone.length());
                }
                if (timezone.contains("+")) {
                    zone = timezone.substring(1, timezone.indexOf(":"));
                    int zonecode = Integer.parseInt(zone);
                    zone = String.valueOf(zonecode);
                } else if (timezone.contains("-")) {
                    zone = timezone.substring(1, timezone.indexOf(":"));
                    int zonecode = Integer.parseInt(zone);
                    zone = "-"+String.valueOf(zonecode);
                } else {
                    zone = timezone.substring(0, timezone.indexOf(":"));
                    int zonecode = Integer.parseInt(zone);
                    zone = String.valueOf(zonecode);
                }
            } else {
                zone = timezone;
            }

            // Splits date at the first space into date and HH:mm and appends ":00" seconds, so
            // "08:30" is sent as "08:30:00". Gender comes from the label.
            return UserService.addUserInfo(user.getId(), name,
                    date.substring(0, date.indexOf(" ")),
                    date.substring(date.indexOf(" ") + 1, date.length()) + ":00", zone, timeLoStr, timeLaStr,
                    tv_sex.getText().toString().equals("女") ? "2" : "1");
        }

        /**
         * Dismisses the loading dialog. On success it either returns to the list or, with a
         * pending avatar, takes the new contact id from the result attribute and starts the upload
         * chain, which ends in PhotoSetTask's return. Failure shows the server message.
         */
        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                Toast.makeText(UserAddEditActivity.this.getApplicationContext(), "用户保存成功", Toast.LENGTH_SHORT).show();
                if (headBitmap == null) {
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            Intent intent = new Intent(UserAddEditActivity.this, UsersSelectActivity.class);
                            intent.putExtra("backType", backType);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            finish();
    		    }
	            }, 50);
                } else {
                	contactId = result.getAttr().toString();
                    new CompressUpdateIcon(headBitmap).execute();
                }
            } else {
                Toast.makeText(UserAddEditActivity.this.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    /**
     * The same conversion and 66-degree cap as SaveToTask, but it updates the existing contact, so
     * selUser must be non-null. Submit starts it for any type other than 0.
     */
    class EditToTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {

            String latDegrees = latitude.substring(0, latitude.indexOf("°"));
            String latMinutes = latitude.substring(latitude.indexOf("°") + 1, latitude.indexOf("'"));

            int minutes = Integer.parseInt(latMinutes);
            int converted = (minutes * 100) / 60;
            if (converted < 10) {
                latMinutes = "0" + String.valueOf(converted);
            } else {
                latMinutes = String.valueOf(converted);
            }
            if (Integer.parseInt(latDegrees) >= 66) {
                runOnUiThread(new Runnable() {// 对话框须在主线程中显示
                    public void run() {
                new AlertDialog.Builder(UserAddEditActivity.this).setTitle("提示框").setMessage("你输入的纬度大于66.33")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            et_latitude.setText("66°33'N");

                        }
                    }).setNegativeButton("取消", null).show();
                    }
                });
                timeLaStr = "66.33";
            }
            if (Integer.parseInt(latDegrees) < 66) timeLaStr = latDegrees + "." + latMinutes;
            if (latitude.contains("S")) {
                timeLaStr = "-" + timeLaStr;
            }

            String lonDegrees = longitude.substring(0, longitude.indexOf("°"));
            String lonMinutes = longitude.substring(longitude.indexOf("°") + 1, longitude.indexOf("'"));

            minutes = Integer.parseInt(lonMinutes);
            converted = (minutes * 100) / 60;
            if (converted < 10) {
                lonMinutes = "0" + String.valueOf(converted);
            } else {
                lonMinutes = String.valueOf(converted);
            }
            timeLoStr = lonDegrees + "." + lonMinutes;
            if (longitude.contains("W")) {
                timeLoStr = "-" + timeLoStr;
            }

            timezone = tv_time_zone.getText().toString();
            String zone;
            if (timezone.contains(":")) {
                if (timezone.contains("GMT")) {
                    timezone = timezone.substring(3, timezone.length());
                }
                if (timezone.contains("+")) {
                    zone = timezone.substring(1, timezone.indexOf(":"));
                    int zonecode = Integer.parseInt(zone);
                    zone = String.valueOf(zonecode);
                } else if (timezone.contains("-")) {
                    zone = timezone.substring(1, timezone.indexOf(":"));
                    int zonecode = Integer.parseInt(zone);
                    zone = "-"+String.valueOf(zonecode);
                } else {
                    zone = timezone.substring(0, timezone.indexOf(":"));
                    int zonecode = Integer.parseInt(zone);
                    zone = String.valueOf(zonecode);
                }
            } else {
                zone = timezone;
            }
            // Sends the owner id and then the edited contact's id, ahead of the converted fields.
            return UserService.editTodishes(user.getId(), selUser.getId(), name,
                    date.substring(0, date.indexOf(" ")),
                    date.substring(date.indexOf(" ") + 1, date.length()) + ":00", zone, timeLoStr, timeLaStr,
                    tv_sex.getText().toString().equals("女") ? "2" : "1");
        }

        /**
         * Dismisses the loading dialog. On success it returns to the list when no avatar is
         * pending, otherwise it picks a contact id and starts the upload chain. Failure shows the
         * server message.
         */
        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                Toast.makeText(UserAddEditActivity.this.getApplicationContext(), "用户信息编辑成功", Toast.LENGTH_SHORT)
                    .show();
                if (headBitmap == null) {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent(UserAddEditActivity.this, UsersSelectActivity.class);
                        intent.putExtra("backType", backType);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        finish();
    				}
    			}, 50);
                } else if (type == 0) {
                	contactId = result.getAttr().toString();
                    new CompressUpdateIcon(headBitmap).execute();
                } else if (type == 1) {
                	// An edit uploads the avatar against the edited contact's own id.
                	contactId = selUser.getId();
                    new CompressUpdateIcon(headBitmap).execute();
                }
            } else {
                Toast.makeText(UserAddEditActivity.this.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    /**
     * Stops the last location client so no fixes arrive after the screen is gone.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
        }
        super.onDestroy();
    }

    /**
     * A listener that rounds each fix to two decimals with saveTwo before storing the decimal
     * strings and showing sexagesimal text. A null fix is ignored.
     */
    public class MyLocationListener implements BDLocationListener {

        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            double update_latitude = saveTwo(location.getLatitude());
            double update_longitude = saveTwo(location.getLongitude());
            ConvertLatlng convert = new ConvertLatlng();
            String mLatitude = convert.convertToSexagesimal(update_latitude);
            String mLongitude = convert.convertToSexagesimal(update_longitude);
            timeLaStr = ""+update_latitude;
            timeLoStr = ""+update_longitude;
            if (update_latitude < 0.0d){
                et_latitude.setText(mLatitude+"'S");
            } else {
                et_latitude.setText(mLatitude+"'N");
            }

            if (update_longitude < 0.0d){
                et_longitude.setText(mLongitude+"'W");
            } else {
                et_longitude.setText(mLongitude+"'E");
            }
        }
        public void onReceivePoi(BDLocation poilocation) {
        }

    }

    /**
     * Starts the analytics page and session timing. onPause ends both under the same page name, so
     * the two calls must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserAddEditActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserAddEditActivity");
        MobclickAgent.onPause(this);
    }

}
