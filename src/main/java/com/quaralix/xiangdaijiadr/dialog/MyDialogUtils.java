/*
 * Builds the modal dialogs of the driver app on one Dialog object, which each show method fills
 * with a different layout. A show method stores the request code and callback in fields, shows the
 * dialog, sets the layout and wires its controls. Those listeners read the fields back later, so
 * they report the code from the last show call on this instance. Cancel controls go to the shared
 * onClick, which only dismisses. Confirm controls report through MyDialogInterface or start a
 * settings or car screen, then dismiss. Most methods return without showing anything when the
 * context is null.
 */
package com.quaralix.xiangdaijiadr.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.DriverCarBean;
import com.quaralix.xiangdaijiadr.bean.MyOrderAmount;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.function.AddCarInfoActivity;

import java.util.List;

public class MyDialogUtils implements View.OnClickListener {
	/**
	 * One Dialog per instance, reused by every show method; a second show call replaces the layout
	 * of the first.
	 */
	Dialog dialog;
	Context context;
	Activity activity;

	int mRequestCode;
	MyDialogInterface mDialogInterface;

	ImageView img_cancel;// 取消登录
	EditText edt_phone, edt_pwd;// 账号，密码
	Button btn_cancel, btn_confirm;

	EditText edt_payPwd;// 提现确认要输入的密码

	TextView tv_daiJia, tv_other;

	TextView tv_start_order, tv_contact;

	ListView lv_client;

	TextView tv_totalAmount, tv_baseAmount, tv_distanceAmount, tv_timeAmount;

	ListView lv_choose_car;

	TextView tv_pay_driver, tv_pay_client;

	/**
	 * For dialogs that only need a Context; openGps needs the other constructor.
	 */
	public MyDialogUtils(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		// Window features must be requested before content is set, so this is done once here for
		// all layouts.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * activity is kept for openGps, which starts the location settings for a result.
	 */
	public MyDialogUtils(Context context, Activity activity) {
		this.activity = activity;
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void dismiss() {
		// Does nothing when the dialog is not showing, so every listener can call it after its
		// work.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	// No.1 没有网络连接
	public void showNetWork() {
		if (context == null) {
			return;
		}
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The layout is set on the window after show, and views are looked up only once it is in
		// place.
		window.setContentView(R.layout.dialog_network);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// Above API 10 the public wireless settings action is used; older releases open
				// the settings component by class name.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName comp = new ComponentName("com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.VIEW");
				}
				context.startActivity(intent);
				dismiss();
			}
		});
	}

	// No.2 提现时确认充值
	public void confirmRecharge(int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		// requestCode and listener go in fields because the listeners below run later and read
		// them back.
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm_recharge);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A boolean autoboxes to Boolean, so this reaches sure(int, Object), not the
				// String overload.
				mDialogInterface.sure(mRequestCode, true);
				dismiss();
			}
		});
	}

	// No.3 确认在线类型
	public void chooseOnLineType(int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_choose_online_type);

		tv_daiJia = (TextView) window.findViewById(R.id.tv_daiJia);
		tv_other = (TextView) window.findViewById(R.id.tv_other);

		tv_daiJia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A String argument selects sure(int, String): "2" for the daiJia choice and "1"
				// for the other.
				mDialogInterface.sure(mRequestCode, "2");
				dismiss();
			}
		});
		tv_other.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialogInterface.sure(mRequestCode, "1");
				dismiss();
			}
		});
	}

	// 预约单处理
	public void handleReservationOrder(int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		// This dialog can be closed with back, in which case no callback runs at all.
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_handle_reservation_order);

		tv_start_order = (TextView) window.findViewById(R.id.tv_start_order);
		tv_contact = (TextView) window.findViewById(R.id.tv_contact);

		tv_start_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "1" for tv_start_order and "2" for tv_contact, both through the String overload.
				mDialogInterface.sure(mRequestCode, "1");
				dismiss();
			}
		});
		tv_contact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialogInterface.sure(mRequestCode, "2");
				dismiss();
			}
		});
	}

	// No.4上班时，没有车辆信息，添加车辆，
	public void showAddDriverCar() {
		if (context == null) {
			return;
		}
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_add_car);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No callback here: the car screen is started straight from the context.
				context.startActivity(new Intent(context, AddCarInfoActivity.class));
				dismiss();
			}
		});
	}

	// No.5上班时选择车辆
	public void chooseDriverCars(DriverCarBean carInfo, int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_choose_car);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		lv_choose_car = (ListView) window.findViewById(R.id.lv_choose_car);
		MyChooseCarAdpter chooseCarAdpter = new MyChooseCarAdpter(context, carInfo);
		// Rows come from carInfo through MyChooseCarAdpter; the clicked row's position goes to
		// chooseDriverCar unchanged.
		lv_choose_car.setAdapter(chooseCarAdpter);

		btn_cancel.setOnClickListener(this);
		lv_choose_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDialogInterface.chooseDriverCar(mRequestCode, position);
				dismiss();
			}
		});
	}

	// No.6订单到达,乘客是一个人
	public void orderArrivedConfirm(int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_order_arrive);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialogInterface.sure(mRequestCode, true);
				dismiss();
			}
		});
	}

	// No.7 订单到达，乘客是多人时，整单处理
	public void orderArrivedConfirmTwo(List<OrderInfo> order, int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_order_arrive_two);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		lv_client = (ListView) window.findViewById(R.id.lv_client);

		btn_cancel.setOnClickListener(this);

		MyOrderArriveAdapter adapter = new MyOrderArriveAdapter(context, order);
		lv_client.setAdapter(adapter);
		lv_client.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No dismiss here, so the list stays open after each passenger is picked and only
				// btn_cancel closes it; position boxes to Integer and so reaches sure(int,
				// Object).
				mDialogInterface.sure(mRequestCode, position);
			}
		});
	}

	// No.8订单确认并清算,乘客是一个人
	public void confirmAndClearing(MyOrderAmount orderAmount, int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_order_clear);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

		tv_totalAmount = (TextView) window.findViewById(R.id.tv_totalAmount);
		tv_baseAmount = (TextView) window.findViewById(R.id.tv_baseAmount);
		tv_distanceAmount = (TextView) window.findViewById(R.id.tv_distanceAmount);
		tv_timeAmount = (TextView) window.findViewById(R.id.tv_timeAmount);

		// String concatenation prints each amount in its default text form, whatever type the
		// getter returns.
		tv_totalAmount.setText(orderAmount.getTotalAmount() + "");
		tv_baseAmount.setText(orderAmount.getBaseAmount() + "");
		tv_distanceAmount.setText(orderAmount.getDistanceAmount() + "");
		tv_timeAmount.setText(orderAmount.getTimeAmount() + "");

		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialogInterface.sure(mRequestCode, true);
				dismiss();
			}
		});
	}

	public void confirm() {
	}

	// No.1 选择付款的账号
	public void choosePayAccount(int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_choose_account);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		tv_pay_client = (TextView) window.findViewById(R.id.tv_pay_client);
		tv_pay_driver = (TextView) window.findViewById(R.id.tv_pay_driver);

		btn_cancel.setOnClickListener(this);
		tv_pay_client.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 0 is sent for the client and 1 for the driver, each boxed to Integer for
				// sure(int, Object).
				mDialogInterface.sure(mRequestCode, 0);
				dismiss();
			}
		});
		tv_pay_driver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialogInterface.sure(mRequestCode, 1);
				dismiss();
			}
		});
	}

	// No.11 打开GPS,一定要自定义回调方法，在activity中实现
	public void openGps(int requestCode) {
		if (context == null) {
			return;
		}
		// No listener is stored: the result comes back through the activity's onActivityResult
		// with this request code.
		this.mRequestCode = requestCode;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_open_gps);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// activity is set only by the two-argument constructor, so openGps needs an
				// instance built that way.
				activity.startActivityForResult(intent, mRequestCode);
				dismiss();
			}
		});
	}

	// No.13 提现确认返回，是否退出提现
	public void confirmReturn(int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm_return);

		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mDialogInterface.sure(mRequestCode, true);
				dismiss();
			}
		});
	}

	// No.14 确认支付密码
	public void confirmPayPwd(int requestCode, MyDialogInterface listener) {
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_tixian_pwd);

		edt_payPwd = (EditText) window.findViewById(R.id.edt_payPwd);
		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = edt_payPwd.getText().toString();
				// An empty password shows a two-second MyToastDialog message and keeps this dialog
				// open for another try; only a non-empty one is passed on.
				if (null == pwd || pwd.isEmpty()) {
					MyToastDialog.show(context, "密码不能为空！");
					return;
				}
				mDialogInterface.sure(mRequestCode, pwd);
				dismiss();
			}
		});
	}

	// 登录
	public void login(int requestCode, MyDialogInterface listener) {
		if (context == null) {
			return;
		}
		this.mRequestCode = requestCode;
		this.mDialogInterface = listener;
		dialog.setCancelable(false);

		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_login);

		img_cancel = (ImageView) window.findViewById(R.id.img_cancel);
		edt_phone = (EditText) window.findViewById(R.id.edt_phone);
		edt_pwd = (EditText) window.findViewById(R.id.edt_pwd);
		btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

		// Prefills the fields from the "user" preferences keys phone and pwd_edt when present;
		// missing keys leave the fields empty.
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		if (sp != null) {
			String phone = sp.getString("phone", null);
			if (phone != null) {
				edt_phone.setText(phone);
			}
			String pwd = sp.getString("pwd_edt", null);
			if (pwd != null) {
				edt_pwd.setText(pwd);
			}
		}

		// The login layout has an image instead of btn_cancel, which is why onClick also matches
		// img_cancel.
		img_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are joined with a semicolon, e.g. phone 123 and password abc arrive
				// as "123;abc", through sure(int, String).
				mDialogInterface.sure(mRequestCode, edt_phone.getText().toString() + ";" + edt_pwd.getText().toString());
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Shared by every cancel control; any other view id falls through and nothing happens.
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.img_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * 自己的回调方法
	 */
	public interface MyDialogInterface {
		/**
		 * Receives booleans and boxed Integers, because Java picks this overload for any
		 * non-String argument.
		 */
		public void sure(int requestCode, Object returnCode);

		/**
		 * Receives text results: the choice codes "1" and "2", the pay password and the login
		 * string.
		 */
		public void sure(int requestCode, String returnCode);

		/**
		 * Called only from chooseDriverCars, with the clicked list position.
		 */
		public void chooseDriverCar(int requestCode, int position);
	}
}
