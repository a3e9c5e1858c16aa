/*
 * Builds the RequestParams for the app's server calls, turns the server's JSON replies into beans
 * and lists, and offers blocking helpers for uploading a file, downloading an image and saving a
 * bitmap. Most parsers follow one path: a null reply gives null, the reply is parsed into a
 * JSONObject, status and msg (or message in some) are read, and a msg containing the not-logged-in
 * text makes them call the listener's toLogin and return null before any data is read. Each parser
 * that takes a listener first stores it in the shared mHttpDataListener field. Parse errors are
 * printed and mostly end as a null result, so callers must treat null as no usable data. The order
 * parsers share orderInfoByJson, which uses type2String and serviceType2String for labels.
 */
package com.quaralix.xiangdaijiadr.http;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quaralix.xiangdaijiadr.LoginActivity;
import com.quaralix.xiangdaijiadr.bean.ADBean;
import com.quaralix.xiangdaijiadr.bean.BankInfo;
import com.quaralix.xiangdaijiadr.bean.CarBrandBean;
import com.quaralix.xiangdaijiadr.bean.CarModelBean;
import com.quaralix.xiangdaijiadr.bean.Client;
import com.quaralix.xiangdaijiadr.bean.Driver;
import com.quaralix.xiangdaijiadr.bean.DriverAmount;
import com.quaralix.xiangdaijiadr.bean.DriverCarBean;
import com.quaralix.xiangdaijiadr.bean.DriverInfo;
import com.quaralix.xiangdaijiadr.bean.MyAccountInfo;
import com.quaralix.xiangdaijiadr.bean.MyCompanyInfo;
import com.quaralix.xiangdaijiadr.bean.MyFanLiInfo;
import com.quaralix.xiangdaijiadr.bean.MyHistoryOrderInfo;
import com.quaralix.xiangdaijiadr.bean.MyNoticeInfo;
import com.quaralix.xiangdaijiadr.bean.MyOrderAmount;
import com.quaralix.xiangdaijiadr.bean.MyTiXianInfo;
import com.quaralix.xiangdaijiadr.bean.MyTuiJianInfo;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.function.AddCarInfoActivity;
import com.quaralix.xiangdaijiadr.listener.MyHttpDataListener;
import com.quaralix.xiangdaijiadr.update.AppInfo;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;
import com.loopj.android.http.RequestParams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends nothing itself for the parameter builders: callers send the RequestParams built here and
 * pass the reply text back to the matching parser. One instance keeps the login-redirect flag and
 * the last listener, so both carry over between calls on that instance.
 */
public class MyHttpHelper {
	
	/**
	 * Log tag shared by every Log.i call in this class.
	 */
	public static final String TAG = "BAIDUMAPFORTEST";
	/**
	 * Context used only by toLogin to start LoginActivity.
	 */
	Context mContext;
	/**
	 * Starts false; toLogin sets it once it has launched the login screen, so later calls on the
	 * same instance do nothing.
	 */
	boolean toLogin;
	/**
	 * Listener from the most recent parse call; each parser overwrites it before reading it, so it
	 * holds whichever call ran last.
	 */
	MyHttpDataListener mHttpDataListener;
	
	public MyHttpHelper(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Launches LoginActivity at most once per helper: the flag is false only before the first
	 * launch, and flipping it leaves it true for good. Redirecting again needs a new helper
	 * instance.
	 */
	public void toLogin() {
		if (!toLogin) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			toLogin = !toLogin;
		}
	}
	
	// 请求登录数据
	public RequestParams getLoginParams(String phone, String pwd) {
		RequestParams params = new RequestParams();
		params.put("username", phone);
		params.put("password", pwd);
		return params;
	}
	
	public RequestParams getADBeanParams(String adcode, int type) {
		RequestParams params = new RequestParams();
		params.put("cityCode", adcode);
		params.put("type", type);
		return params;
	}
	
	public RequestParams getAdcodeParams(String adcode) {
		RequestParams params = new RequestParams();
		params.put("cityCode", adcode);
		return params;
	}
	
	public RequestParams getTakeOrderParams(long orderId) {
		RequestParams params = new RequestParams();
		// The order id is sent as a long under orderId.
		params.put("orderId", orderId);
		return params;
	}
	
	/**
	 * The online flag is sent as the text "1" or "0", not as a boolean; both times are sent
	 * whatever the flag, as plain long values in the caller's units.
	 */
	public RequestParams getDJOnLineParams(boolean isOnLine, long onLineTime, long offLineTime) {
		String status = "";
		if (isOnLine) {
			status = "1";
		} else {
			status = "0";
		}
		RequestParams params = new RequestParams();
		params.put("status", status);
		params.put("startTime", onLineTime);
		params.put("endTime", offLineTime);
		return params;
	}
	
	/**
	 * Online sends only carId; offline sends carId 0 together with the start and end times, so an
	 * offline request always carries car 0.
	 */
	public RequestParams getOnLineParams(int carId, boolean isOnLine, long onLineTime, long offLineTime) {
		RequestParams params = new RequestParams();
		if (isOnLine) {
			params.put("carId", carId);
		} else {
			params.put("carId", 0);
			params.put("startTime", onLineTime);
			params.put("endTime", offLineTime);
		}
		return params;
	}
	
	/**
	 * Unlike upDateLocationParams, adds a timestamp taken at build time from
	 * System.currentTimeMillis, in milliseconds, and the accuracy; the other values are copied
	 * from locationInfo.
	 */
	public RequestParams getupDateLocationParams(ClientLocationInfo locationInfo) {
		RequestParams params = new RequestParams();
		params.put("longitude", locationInfo.getLongitude());
		params.put("latitude", locationInfo.getLatitude());
		params.put("speed", locationInfo.getSpeed());
		params.put("orientation", locationInfo.getOrientation());
		params.put("timestamp", System.currentTimeMillis());
		params.put("type", locationInfo.getType());
		params.put("accuracy", locationInfo.getAccuracy());
		return params;
	}
	
	/**
	 * Maps order fields to server keys: setouttime goes out as time, the reservation address as
	 * start and the destination as end, while the coordinates keep their own names.
	 */
	public RequestParams getCreateOrderParams(OrderInfo orderInfo) {
		RequestParams params = new RequestParams();
		params.put("distance", orderInfo.getDistance());
		params.put("time", orderInfo.getSetouttime());
		params.put("phone", orderInfo.getPhone());
		params.put("startLongitude", orderInfo.getStartLongitude());
		params.put("startLatitude", orderInfo.getStartLatitude());
		params.put("endLongitude", orderInfo.getEndLongitude());
		params.put("endLatitude", orderInfo.getEndLatitude());
		params.put("start", orderInfo.getReservationAddress());
		params.put("end", orderInfo.getDestination());
		return params;
	}
	
	/**
	 * Sends the planned distance and wait minutes for one order; the order id travels under id,
	 * not orderId.
	 */
	public RequestParams getCalAmountParams(long orderId, double distance, int waitMinutes) {
		RequestParams params = new RequestParams();
		params.put("distance", distance);
		params.put("id", orderId);
		params.put("waitMinutes", waitMinutes);
		return params;
	}
	
	/**
	 * Sends only the order id, under id.
	 */
	public RequestParams getOrderStartedParams(long id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		return params;
	}
	
	/**
	 * Location update without timestamp or accuracy; compare getupDateLocationParams.
	 */
	public RequestParams upDateLocationParams(ClientLocationInfo locationInfo) {
		RequestParams params = new RequestParams();
		params.put("longitude", locationInfo.getLongitude());
		params.put("latitude", locationInfo.getLatitude());
		params.put("speed", locationInfo.getSpeed());
		params.put("orientation", locationInfo.getOrientation());
		params.put("type", locationInfo.getType());
		return params;
	}
	
	/**
	 * The distance sent is the order's real distance, and the wait minutes are taken from the
	 * order. The three fees and the pay type come from the caller.
	 */
	public RequestParams getorderArrivedAmountParams(OrderInfo orderInfo, double roadToll, double remoteFee,
	                                                 double otherCharges, int payType) {
		RequestParams params = new RequestParams();
		params.put("id", orderInfo.getId());
		params.put("distance", orderInfo.getRealDistance());
		params.put("waitMinutes", orderInfo.getWaitMinutes());
		params.put("roadToll", roadToll);
		params.put("remoteFee", remoteFee);
		params.put("otherCharges", otherCharges);
		params.put("payType", payType);
		return params;
	}
	
	public RequestParams getHistoryOrderParams(int type, int serviceType) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("serviceType", serviceType);
		return params;
	}
	
	/**
	 * Sends the distance under realDistance and the wait under waitTime, key names that differ
	 * from those used by getCalAmountParams.
	 */
	public RequestParams getUpDateDistanceAndWaitTimeParams(long id, double distance, int wait_time) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("realDistance", distance);
		params.put("waitTime", wait_time);
		return params;
	}
	
	/**
	 * Copies ten profile fields from the Driver, turning the snake_case getters into camelCase
	 * keys, for example getPost_code becomes postCode.
	 */
	public RequestParams getUpDateDriverParams(Driver driver) {
		RequestParams params = new RequestParams();
		params.put("postCode", driver.getPost_code());
		params.put("nickName", driver.getNick_name());
		params.put("county", driver.getCounty());
		params.put("province", driver.getProvince());
		params.put("city", driver.getCity());
		params.put("address", driver.getAddress());
		params.put("email", driver.getEmail());
		params.put("gender", driver.getGender());
		params.put("certificateNo", driver.getCertificate_no());
		params.put("realName", driver.getReal_name());
		return params;
	}
	
	/**
	 * The message id is sent as text under id.
	 */
	public RequestParams getUpdateMessageParams(String messageId) {
		RequestParams params = new RequestParams();
		params.put("id", messageId);
		return params;
	}
	
	public RequestParams getUpdateEndPointParams(long id, double lat, double lon, String title, double distance,
	                                             int wait_time) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("lat", lat);
		params.put("lon", lon);
		params.put("title", title);
		params.put("distance", distance);
		return params;
	}
	
	/**
	 * The car type goes out under the key type; the other keys match the getter names.
	 */
	public RequestParams getPlusCarParams(AddCarInfoActivity.MyAddCarInfo addCarInfo) {
		RequestParams params = new RequestParams();
		params.put("brand", addCarInfo.getBrand());
		params.put("plateNumber", addCarInfo.getPlateNumber());
		params.put("color", addCarInfo.getColor());
		params.put("vin", addCarInfo.getVin());
		params.put("picture", addCarInfo.getPicture());
		params.put("model", addCarInfo.getModel());
		params.put("type", addCarInfo.getCarType());
		return params;
	}
	
	/**
	 * Same key as getTakeOrderParams but takes the id as an int.
	 */
	public RequestParams getReservationOrderParams(int orderId) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		return params;
	}
	
	/**
	 * Both password and repassword are sent as given; this method does not compare them.
	 */
	public RequestParams getModifyPayPwdParams(String idCard, String password, String repassword) {
		RequestParams params = new RequestParams();
		params.put("idCard", idCard);
		params.put("password", password);
		params.put("repassword", repassword);
		return params;
	}
	
	/**
	 * Paged bank lookup: bankName filters the results, and pageIndex with pageSize choose the
	 * page.
	 */
	public RequestParams getChooseBankParams(int pageIndex, int pageSize, String bankName) {
		RequestParams params = new RequestParams();
		params.put("bankName", bankName);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return params;
	}
	
	/**
	 * Same as getChooseBankParams plus bankBin.
	 */
	public RequestParams getBankParams(int pageIndex, int pageSize, String bankName, String bankBin) {
		RequestParams params = new RequestParams();
		params.put("bankName", bankName);
		params.put("bankBin", bankBin);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return params;
	}
	
	public RequestParams getTiXianHistoryParams(int pageIndex, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return params;
	}
	
	/**
	 * Same paging keys as getTiXianHistoryParams.
	 */
	public RequestParams getMyAccountInfoParams(int pageIndex, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return params;
	}
	
	/**
	 * Every value, the amount included, is sent as text exactly as the caller formats it.
	 */
	public RequestParams getTiXianParams(String bankNo, String bankName, String khBack, String bankId, String
			amount) {
		RequestParams params = new RequestParams();
		params.put("bankNo", bankNo);
		params.put("bankName", bankName);
		params.put("khBack", khBack);
		params.put("bankId", bankId);
		params.put("amount", amount);
		return params;
	}
	
	/**
	 * The pay password goes out under the key password.
	 */
	public RequestParams getTiXianPwdParams(String payPwd) {
		RequestParams params = new RequestParams();
		params.put("password", payPwd);
		return params;
	}
	
	/**
	 * Returns a list whose first two entries are status and msg (msg is "" when absent), followed
	 * by fields chosen by which key data holds, tested in this order: token adds token and secret;
	 * path adds path, name and type; plate_no adds nothing; serviceTime adds it; deposit_amount1
	 * adds three deposits, each "0" if missing. For example
	 * {"status":"OK","data":{"token":"t","secret":"s"}} gives [OK, "", t, s]. Null input, the
	 * login message or a JSONException give null.
	 */
	public List<String> resultByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		List<String> mList = null;
		this.mHttpDataListener = myHttpDataListener;
		String json_token = null;
		String json_secret = null;
		//获取token值
		try {
			mList = new ArrayList<>();
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			mList.add(status);
			mList.add(msg);
			// The login check runs before data is looked at, so a not-logged-in reply returns null
			// even when it carries data.
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			// JSON null comes back from getString as the text "null", so a missing data key, a
			// null data or an empty data string all end here with just status and msg.
			if (!jsonObject.has("data") || jsonObject.getString("data").equalsIgnoreCase("null") || jsonObject.getString("data")
					.equalsIgnoreCase("")) {
				return mList;
			}
			// data must be an object here; an array or plain value throws JSONException and the
			// method returns null.
			JSONObject data = jsonObject.getJSONObject("data");
			if (data != null) {
				if (data.has("token")) {
					json_token = (String) data.get("token");
					// A token without a secret key throws JSONException, so the whole result
					// becomes null.
					json_secret = (String) data.get("secret");
					mList.add(json_token);
					mList.add(json_secret);
					return mList;
				} else if (data.has("path")) {
					String json_path = (String) data.get("path");
					String json_name = (String) data.get("name");
					String json_type = (String) data.get("type");
					mList.add(json_path);
					mList.add(json_name);
					mList.add(json_type);
					return mList;
				} else if (data.has("plate_no")) {
					// 车辆信息无需额外字段
				} else if (data.has("serviceTime")) {
					String json_serviceTime = data.has("serviceTime") ? data.getString("serviceTime") :
							"0";
					mList.add(json_serviceTime);
					return mList;
				} else if (data.has("deposit_amount1")) {
					String json_deposit_amount1 = data.has("deposit_amount1") ? data.getString
							("deposit_amount1") : "0";
					String json_deposit_amount2 = data.has("deposit_amount2") ? data.getString
							("deposit_amount2") : "0";
					String json_deposit_amount3 = data.has("deposit_amount3") ? data.getString
							("deposit_amount3") : "0";
					mList.add(json_deposit_amount1);
					mList.add(json_deposit_amount2);
					mList.add(json_deposit_amount3);
					return mList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// Reached when data is an object holding none of the tested keys, or only plate_no; the
		// list then holds just status and msg.
		return mList;
	}
	
	/**
	 * Turns data, which must be a JSON array, into one DriverInfo per element in order. Missing
	 * phone or nick name become ""; orientation, id, latitude and longitude become 0 when missing
	 * or JSON null, and the id is read as a double. An empty array gives an empty list; a missing
	 * or non-array data or a malformed element gives null.
	 */
	public List<DriverInfo> driverInfoByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<DriverInfo> driverInfos = new ArrayList<>();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			// getJSONArray throws when data is missing, JSON null or not an array, and the catch
			// then returns null.
			JSONArray optJsonArray = jsonObject.getJSONArray("data");
			if (optJsonArray != null) {
				for (int i = 0; i < optJsonArray.length(); i++) {
					JSONObject item = optJsonArray.getJSONObject(i);
					String phone = item.has("phone") ? item.getString("phone") : "";
					String nick_name = item.has("nick_name") ? item.getString("nick_name") : "";
					// Checking for the text "null" first keeps getDouble from throwing on a JSON
					// null value.
					double orientation = item.has("orientation") ? (item.getString("orientation").equalsIgnoreCase("null") ? 0 : item.getDouble
							("orientation")) : 0;
					double driverId = item.has("id") ? (item.getString("id").equalsIgnoreCase("null") ? 0 : item.getDouble("id")) : 0;
					double lat = item.has("latitude") ? (item.getString("latitude").equalsIgnoreCase("null") ? 0 : item.getDouble
							("latitude")) : 0;
					double lon = item.has("longitude") ? (item.getString("longitude").equalsIgnoreCase("null") ? 0 : item.getDouble
							("longitude")) : 0;
					DriverInfo driverInfo = new DriverInfo(phone, nick_name, orientation, driverId, lat, lon);
					driverInfos.add(driverInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return driverInfos;
	}
	
	/**
	 * Builds one CarBrand per array element and stores the list on a new CarBrandBean. A missing
	 * or JSON-null id defaults to 1 here, unlike the 0 used for models and cars; text fields
	 * default to "". Each brand is logged as it is built.
	 */
	public CarBrandBean carBrandsByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		CarBrandBean carBrandBean = new CarBrandBean();
		List<CarBrandBean.CarBrand> carBrands = new ArrayList<>();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			JSONArray optJsonArray = jsonObject.getJSONArray("data");
			if (optJsonArray != null) {
				for (int i = 0; i < optJsonArray.length(); i++) {
					JSONObject item = optJsonArray.getJSONObject(i);
					int id = item.has("id") ? (item.getString("id").equalsIgnoreCase("null") ? 1 : Ints.tryParse(item.getString("id")))
							: 1;
					String name = item.has("name") ? item.getString("name") : "";
					String logo = item.has("logo") ? item.getString("logo") : "";
					String py_name = item.has("py_name") ? item.getString("py_name") : "";
					String description = item.has("description") ? item.getString("description") : "";
					// CarBrand is an inner class, so it must be created through the bean instance.
					CarBrandBean.CarBrand carBrand = carBrandBean.new CarBrand(id, name, logo, py_name, description);
					Log.i(TAG, "carBrandsByJson: " + carBrand);
					carBrands.add(carBrand);
				}
				carBrandBean.setCarBrands(carBrands);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return carBrandBean;
	}
	
	/**
	 * Same flow as carBrandsByJson, for models: id and brand are parsed as integers and default to
	 * 0 when missing or JSON null, and the text fields default to "".
	 */
	public CarModelBean CarModelsByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		CarModelBean carModelBean = new CarModelBean();
		List<CarModelBean.CarModel> carModels = new ArrayList<>();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			JSONArray optJsonArray = jsonObject.getJSONArray("data");
			if (optJsonArray != null) {
				for (int i = 0; i < optJsonArray.length(); i++) {
					JSONObject item = optJsonArray.getJSONObject(i);
					int id = item.has("id") ? (item.getString("id").equalsIgnoreCase("null") ? 0 : Ints.tryParse(item.getString("id")))
							: 0;
					int brand = item.has("brand") ? (item.getString("brand").equalsIgnoreCase("null") ? 0 : Ints.tryParse(item.getString
							("brand"))) : 0;

					String model_type = item.has("model_type") ? item.getString("model_type") : "";
					String name = item.has("name") ? item.getString("name") : "";
					String description = item.has("description") ? item.getString("description") : "";
					CarModelBean.CarModel carModel = carModelBean.new CarModel(id, brand, model_type, name, description);
					Log.i(TAG, "CarModelsByJson: " + carModel);
					carModels.add(carModel);
				}
				carModelBean.setCarModels(carModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return carModelBean;
	}
	
	/**
	 * A data value of JSON null returns null rather than an empty bean, while an empty array gives
	 * a bean with an empty car list. Ids default to 0; brand and model stay text.
	 */
	public DriverCarBean DriverCarsByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		DriverCarBean driverCarBean = new DriverCarBean();
		List<DriverCarBean.DriverCar> driverCars = new ArrayList<>();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			// getString throws on a missing data key, so a reply without data also ends as null
			// through the catch.
			if (jsonObject.getString("data").equalsIgnoreCase("null")) {
				return null;
			}
			JSONArray optJsonArray = jsonObject.getJSONArray("data");
			if (optJsonArray != null) {
				for (int i = 0; i < optJsonArray.length(); i++) {
					JSONObject item = optJsonArray.getJSONObject(i);
					int id = item.has("id") ? (item.getString("id").equalsIgnoreCase("null") ? 0 : Ints.tryParse(item.getString("id"))) :
							0;
					String plate_no = item.has("plate_no") ? item.getString("plate_no") : "";
					String color = item.has("color") ? item.getString("color") : "";
					String brand = item.has("brand") ? item.getString("brand") : "";
					String model = item.has("model") ? item.getString("model") : "";
					DriverCarBean.DriverCar driverCar = driverCarBean.new DriverCar(id, plate_no, color, brand, model);
					driverCars.add(driverCar);
				}
				driverCarBean.setDriverCars(driverCars);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return driverCarBean;
	}
	
	/**
	 * Reads a fee breakdown from the data object: base, distance, total, time and wait amounts
	 * default to 0 and typeId to 1. The type id reaches MyOrderAmount as text, so 2 becomes "2",
	 * and the wait amount is set separately after construction. On a JSONException it returns
	 * orderAmount as it stands, which is null because construction is the last step that can
	 * throw.
	 */
	public MyOrderAmount getOrderAmountByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		MyOrderAmount orderAmount = null;
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				// Falls back to message when msg is absent; if neither key exists getString throws
				// and the result is null.
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			JSONObject item = jsonObject.getJSONObject("data");
			if (item != null) {
				double baseAmount = item.has("baseAmount") ? (item.getString("baseAmount").equalsIgnoreCase("null") ? 0 : item
						.getDouble("baseAmount")) : 0;
				double distanceAmount = item.has("distanceAmount") ? (item.getString("distanceAmount").equalsIgnoreCase("null") ? 0 : item
						.getDouble("distanceAmount")) : 0;
				double totalAmount = item.has("totalAmount") ? (item.getString("totalAmount").equalsIgnoreCase("null") ? 0 : item
						.getDouble("totalAmount")) : 0;
				double timeAmount = item.has("timeAmount") ? (item.getString("timeAmount").equalsIgnoreCase("null") ? 0 : item
						.getDouble("timeAmount")) : 0;
				double waitAmount = item.has("waitAmount") ? (item.getString("waitAmount").equalsIgnoreCase("null") ? 0 : item
						.getDouble("waitAmount")) : 0;
				int typeId = item.has("typeId") ? (item.getString("typeId").equalsIgnoreCase("null") ? 1 : item.getInt("typeId")) : 1;
				orderAmount = new MyOrderAmount(typeId + "", totalAmount, baseAmount, distanceAmount, timeAmount);
				orderAmount.setWaitAmount(waitAmount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderAmount;
	}
	
	/**
	 * Reads four balance figures, ye, today, yesterday and month, each 0 when missing or JSON
	 * null, into one DriverAmount; any JSON error leaves the result null.
	 */
	public DriverAmount getDriverYeAmountByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		DriverAmount driverAmount = null;
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			JSONObject item = jsonObject.getJSONObject("data");
			if (item != null) {
				double ye = item.has("ye") ? (item.getString("ye").equalsIgnoreCase("null") ? 0 : item.getDouble("ye")) : 0;
				double today = item.has("today") ? (item.getString("today").equalsIgnoreCase("null") ? 0 : item.getDouble("today")) : 0;
				double yesterday = item.has("yesterday") ? (item.getString("yesterday").equalsIgnoreCase("null") ? 0 : item.getDouble
						("yesterday")) : 0;
				double month = item.has("month") ? (item.getString("month").equalsIgnoreCase("null") ? 0 : item.getDouble("month")) : 0;
				driverAmount = new DriverAmount(ye, today, yesterday, month);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return driverAmount;
	}
	
	/**
	 * Turns the data array into OrderInfo objects through orderInfoByJson, one per element in
	 * array order. A data value of JSON null gives null and an empty array gives an empty list.
	 */
	public List<OrderInfo> getOrderInfosByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<OrderInfo> orderInfos = new ArrayList<>();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			if (jsonObject.getString("data").equalsIgnoreCase("null")) {
				return null;
			}
			JSONArray optJsonArray = jsonObject.getJSONArray("data");
			if (optJsonArray != null) {
				for (int i = 0; i < optJsonArray.length(); i++) {
					JSONObject object = optJsonArray.getJSONObject(i);
					OrderInfo orderInfo = orderInfoByJson(object);
					orderInfos.add(orderInfo);
				}
				return orderInfos;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	/**
	 * Parses a single order from the data object with orderInfoByJson. data must be present,
	 * because getString throws on a missing key before the has check runs; JSON null data gives
	 * null.
	 */
	public OrderInfo getCreatedOrderInfosByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		OrderInfo orderInfo = null;
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			if (jsonObject.getString("data").equalsIgnoreCase("null")) {
				return null;
			}
			JSONObject object = null;
			if (jsonObject.has("data")) {
				object = jsonObject.getJSONObject("data");
			}
			if (object != null) {
				orderInfo = orderInfoByJson(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return orderInfo;
	}
	
	/**
	 * Builds the order-history list: ids default to 0, text fields to "", and the customer's real
	 * name is shortened by realName2callName before it is stored. Only the exact text "null" for
	 * data, compared case-sensitively here, returns null. Each element's own status field is read
	 * apart from the reply status.
	 */
	public List<MyHistoryOrderInfo> getHistoryOrderInfoByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<MyHistoryOrderInfo> myOrderInfos = new ArrayList<>();
		List<String> mList = new ArrayList<>();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			mList.add(status);
			mList.add(msg);
			String stringData = jsonObject.getString("data");
			if (stringData.equals("null")) {
				return null;
			}
			JSONArray optJsonArray = jsonObject.getJSONArray("data");
			if (optJsonArray != null || optJsonArray.length() != 0) {

				for (int i = 0; i < optJsonArray.length(); i++) {
					JSONObject item = optJsonArray.getJSONObject(i);
					int id = item.has("id") ? (item.getString("id").equalsIgnoreCase("null") ? 0 : Ints.tryParse(item.getString("id")))
							: 0;
					String no = item.has("no") ? item.getString("no") : "";
					String create_time = item.has("create_time") ? item.getString("create_time") : "";
					String setouttime = item.has("setouttime") ? item.getString("setouttime") : "";
					String orderStatus = item.has("status") ? item.getString("status") : "";
					String phone = item.has("phone") ? item.getString("phone") : "";
					String real_name = item.has("real_name") ? item.getString("real_name") : "";
					// 只显示姓氏加称呼
					real_name = realName2callName(real_name);
					// The constructor takes pay_status before the paid amount.
					String pay_status = item.has("pay_status") ? item.getString("pay_status") : "";
					String real_pay = item.has("real_pay") ? item.getString("real_pay") : "";
					String reservation_address = item.has("reservation_address") ? item.getString("reservation_address") : "";
					String destination = item.has("destination") ? item.getString("destination") : "";
					MyHistoryOrderInfo orderInfo = new MyHistoryOrderInfo(id, no, create_time, orderStatus, pay_status, real_pay,
							reservation_address, destination);
					orderInfo.setPhone(phone);
					orderInfo.setReal_name(real_name);
					orderInfo.setSetouttime(setouttime);
					myOrderInfos.add(orderInfo);
				}
			} else {
				return null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return myOrderInfos;
	}
	
	/**
	 * Keeps a short prefix of the name and appends a fixed polite suffix: names of 2 or 3
	 * characters keep the first character, a 1-character name is kept whole, longer names keep the
	 * first two, and an empty name keeps nothing. For example a 4-character name "ABCD" gives "AB"
	 * followed by the suffix. A null name throws NullPointerException.
	 */
	private String realName2callName(String json_real_name) {
		String callName = "";
		if (json_real_name.length() == 3 || json_real_name.length() == 2) {
			callName = json_real_name.substring(0, 1);
		} else if (json_real_name.length() == 1) {
			callName = json_real_name;
		} else if (json_real_name.length() > 3) {
			callName = json_real_name.substring(0, 2);
		}
		callName += "先生/女士";
		Log.i(TAG, "getMyOrderDriver: " + callName);
		return callName;
	}
	
	/**
	 * Unlike the parsers above, requires status to equal OK ignoring case; any other status is
	 * passed with msg to the listener's onError and gives null. A missing or empty data array also
	 * gives null instead of an empty list. Each entry keeps bankName and id as text, "" when
	 * missing or JSON null.
	 */
	public List<BankInfo> getBankInfos(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<BankInfo> bankInfos = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			if (!status.equalsIgnoreCase("OK")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.onError(msg);
				}
				return null;
			}
			if (!jsonObject.has("data") || jsonObject.getString("data") == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray == null || jsonArray.length() <= 0) {
				return null;
			}
			bankInfos = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String bankName = "";
				String bankId = "";
				if (item.has("bankName")) {
					bankName = item.getString("bankName").equalsIgnoreCase("null") ? "" : item.getString("bankName");
				}
				if (item.has("id")) {
					bankId = item.getString("id").equalsIgnoreCase("null") ? "" : item.getString("id");
				}
				BankInfo bankInfo = new BankInfo(bankName, bankId);
				if (bankInfo != null) {
					bankInfos.add(bankInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return bankInfos;
	}
	
	/**
	 * Same status and empty-array rules as getBankInfos. Each record keeps amount (default "0"),
	 * id and createTime as text, and its review status code is swapped for a label: a missing or
	 * JSON-null code counts as "0", codes 0, 1 and 2 get their labels, and any other code stays as
	 * its raw text.
	 */
	public List<MyTiXianInfo> getTiXianHistoryInfos(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<MyTiXianInfo> myTiXianInfos = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			if (!status.equalsIgnoreCase("OK")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.onError(msg);
				}
				return null;
			}
			if (!jsonObject.has("data") || jsonObject.getString("data") == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray == null || jsonArray.length() <= 0) {
				return null;
			}
			myTiXianInfos = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String amount = "0";
				if (item.has("amount")) {
					amount = item.getString("amount").equalsIgnoreCase("null") ? "0" : item.getString("amount");
				}
				String id = "";
				if (item.has("id")) {
					id = item.getString("id").equalsIgnoreCase("null") ? "" : item.getString("id");
				}
				String reviewStatus = "0";
				if (item.has("status")) {
					reviewStatus = item.getString("status").equalsIgnoreCase("null") ? "0" : item.getString("status");
				}
				// Example: code "1" becomes the passed-review label, while code "5" stays "5".
				switch (reviewStatus) {
					case "0":
						reviewStatus = "待审核";
						break;
					case "1":
						reviewStatus = "审核通过";
						break;
					case "2":
						reviewStatus = "审核失败";
						break;
					default:
						break;
				}
				String time = "";
				if (item.has("createTime")) {
					time = item.getString("createTime").equalsIgnoreCase("null") ? "" : item.getString("createTime");
				}
				MyTiXianInfo myTiXianInfo = new MyTiXianInfo(amount, id, reviewStatus, time);
				if (myTiXianInfo != null) {
					myTiXianInfos.add(myTiXianInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return myTiXianInfos;
	}
	
	/**
	 * Same status and empty-array rules as getBankInfos; each record keeps id, amount (default
	 * "0"), remark, no and create_time as text, "" when missing or JSON null.
	 */
	public List<MyAccountInfo> getMyAccountInfos(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<MyAccountInfo> myAccountInfos = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			if (!status.equalsIgnoreCase("OK")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.onError(msg);
				}
				return null;
			}
			if (!jsonObject.has("data") || jsonObject.getString("data") == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray == null || jsonArray.length() <= 0) {
				return null;
			}
			myAccountInfos = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String amount = "0";
				if (item.has("amount")) {
					amount = item.getString("amount").equalsIgnoreCase("null") ? "0" : item.getString("amount");
				}
				String id = "";
				if (item.has("id")) {
					id = item.getString("id").equalsIgnoreCase("null") ? "" : item.getString("id");
				}
				String remark = "";
				if (item.has("remark")) {
					remark = item.getString("remark").equalsIgnoreCase("null") ? "" : item.getString("remark");
				}
				String no = "";
				if (item.has("no")) {
					no = item.getString("no").equalsIgnoreCase("null") ? "" : item.getString("no");
				}
				String createTime = "";
				if (item.has("create_time")) {
					createTime = item.getString("create_time").equalsIgnoreCase("null") ? "" : item.getString("create_time");
				}
				MyAccountInfo myAccountInfo = new MyAccountInfo(id, amount, remark, no, createTime);
				if (myAccountInfo != null) {
					myAccountInfos.add(myAccountInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return myAccountInfos;
	}
	
	/**
	 * Reads data as an array of amount and create_time pairs. A missing data key or the exact text
	 * "null" gives null, an empty array an empty list. The amount is parsed from text with
	 * Doubles.tryParse and is 0 when missing or JSON null.
	 */
	public List<MyFanLiInfo> getFanLiInfoByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<MyFanLiInfo> myFanLiInfos = new ArrayList<>();
		List<String> mList = new ArrayList<>();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			mList.add(status);
			mList.add(msg);
			if (jsonObject == null || !jsonObject.has("data") || jsonObject.getString("data").equals("null")) {
				return null;
			}
			JSONArray optJsonArray = jsonObject.getJSONArray("data");
			myFanLiInfos = new ArrayList<>();
			if (optJsonArray != null || optJsonArray.length() != 0) {
				for (int i = 0; i < optJsonArray.length(); i++) {
					JSONObject item = optJsonArray.getJSONObject(i);
					double amount = item.has("amount") ? (item.getString("amount").equalsIgnoreCase("null") ? 0 : Doubles.tryParse(item
							.getString("amount"))) : 0;
					String create_time = item.has("create_time") ? (item.getString("create_time").equalsIgnoreCase("null") ? "" : item
							.getString("create_time")) : "";
					MyFanLiInfo fanLiInfo = new MyFanLiInfo(amount, create_time);
					myFanLiInfos.add(fanLiInfo);
				}
			} else {
				return null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return myFanLiInfos;
	}
	
	/**
	 * Maps a service label to its number as listed in the comment below, and any other label also
	 * gives 4; for the four listed labels it is the inverse of serviceType2String. A null label
	 * throws NullPointerException from the string switch.
	 */
	public int getIntServiceType(String serviceType) {
		//专车1 代驾2  出租车3 快车4
		int type = 4;
		switch (serviceType) {
			case "专车":
				type = 1;
				break;
			case "代驾":
				type = 2;
				break;
			case "出租车":
				type = 3;
				break;
			case "快车":
				type = 4;
				break;
			default:
				break;
		}
		return type;
	}
	
	/**
	 * Builds a Client from the data object only when it holds an email key, otherwise returns
	 * null. statusList stays null, so the client gets a null status list. Catching Exception means
	 * any failure, JSON or runtime, is logged and ends in null.
	 */
	public Client getClientInfoByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		Client client = null;
		List<String> statusList = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			JSONObject object = jsonObject.getJSONObject("data");
			if (object != null) {
				if (object.has("email")) {
					client = getClientByJson(client, object, statusList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "getClientInfoByJson: " + e);
			return null;
		}
		return client;
	}
	
	/**
	 * Same shape as getClientInfoByJson but builds a Driver through driverByJson; any exception is
	 * logged and gives null.
	 */
	public Driver getDriverByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		Driver driver = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			// JSON null data returns here, before getJSONObject would throw on it.
			if (jsonObject.getString("data").equalsIgnoreCase("null")) return null;
			JSONObject object = jsonObject.getJSONObject("data");
			if (object == null || !object.has("email")) return null;
			driver = driverByJson(object, driver);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "getClientInfoByJson: " + e);
			return null;
		}
		return driver;
	}
	
	/**
	 * Fills the ADBean from the data array through ADBeanByJson. An empty array returns a fresh
	 * ADBean whose ad list was never set; any exception gives null.
	 */
	public ADBean getADInfoByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		ADBean adBean = new ADBean();
		List<ADBean.ADInfo> adInfos = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			JSONArray array = jsonObject.getJSONArray("data");
			if ((array != null) & (array.length() != 0)) {
				adBean = ADBeanByJson(array, adBean, adInfos);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "getClientInfoByJson: " + e);
			return null;
		}
		return adBean;
	}
	
	/**
	 * Reads update information from the data object: version is parsed as the integer code (0 when
	 * missing or JSON null), version_no is the display name with a fixed fallback, and description
	 * and file_path fill the text and the download URL. Any exception gives null.
	 */
	public AppInfo getAPPInfoByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		AppInfo appInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			// get throws on a missing data key, so that case reaches the catch and returns null.
			if (jsonObject.get("data") == null) return null;
			JSONObject object = jsonObject.getJSONObject("data");
			if (object == null) return null;
			int id = 0;
			if (object.has("id") && !object.getString("id").equalsIgnoreCase("null")) {
				id = Ints.tryParse(object.getString("id"));
			}
			int code = object.has("version") ? (object.getString("version").equalsIgnoreCase("null") ? 0 : Ints.tryParse(object
					.getString("version"))) : 0;
			String name = object.has("version_no") ? object.getString("version_no") : "1.1.0";
			String desc = object.has("description") ? object.getString("description") : "";
			String downloadurl = object.has("file_path") ? object.getString("file_path") : "";
			appInfo = new AppInfo(code, name, desc);
			appInfo.setDownloadUrl(downloadurl);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "getClientInfoByJson: " + e);
			return null;
		}
		return appInfo;
	}
	
	/**
	 * Does not check status, and an empty data array gives an empty list, unlike getBankInfos.
	 * Each entry keeps head_portrait, phone, nick_name and real_name as text, "" when missing or
	 * JSON null.
	 */
	public List<MyTuiJianInfo> getTuiJianInfoByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<MyTuiJianInfo> myTuiJianInfos = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			if (!jsonObject.has("data") || jsonObject.getString("data") == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray == null) return null;
			myTuiJianInfos = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String head_portrait = "";
				if (item.has("head_portrait")) {
					head_portrait = item.getString("head_portrait").equalsIgnoreCase("null") ? "" : item.getString
							("head_portrait");
				}
				String phone = "";
				if (item.has("phone")) {
					phone = item.getString("phone").equalsIgnoreCase("null") ? "" : item.getString("phone");
				}
				String nick_name = "";
				if (item.has("nick_name")) {
					nick_name = item.getString("nick_name").equalsIgnoreCase("null") ? "" : item.getString("nick_name");
				}
				String real_name = "";
				if (item.has("real_name")) {
					real_name = item.getString("real_name").equalsIgnoreCase("null") ? "" : item.getString("real_name");
				}
				MyTuiJianInfo myTuiJianInfo = new MyTuiJianInfo(head_portrait, phone, nick_name, real_name);
				if (myTuiJianInfo != null) {
					myTuiJianInfos.add(myTuiJianInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return myTuiJianInfos;
	}
	
	/**
	 * Reads id, phone and name from the data object as text, "" when missing or JSON null; a data
	 * value that is not an object throws and gives null.
	 */
	public MyCompanyInfo getCompanyInfoByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		MyCompanyInfo myCompanyInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
				return null;
			}
			JSONObject companyObject = jsonObject.getJSONObject("data");
			if (companyObject == null) {
				return null;
			}
			String id = "";
			if (companyObject.has("id")) {
				id = companyObject.getString("id").equalsIgnoreCase("null") ? "" : companyObject.getString("id");
			}
			String phone = "";
			if (companyObject.has("phone")) {
				phone = companyObject.getString("phone").equalsIgnoreCase("null") ? "" : companyObject.getString("phone");
			}
			String name = "";
			if (companyObject.has("name")) {
				name = companyObject.getString("name").equalsIgnoreCase("null") ? "" : companyObject.getString("name");
			}
			myCompanyInfo = new MyCompanyInfo(id, phone, name);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return myCompanyInfo;
	}
	
	/**
	 * Here the login check only notifies the listener and parsing goes on, so a not-logged-in
	 * reply that carries data still returns notices. A missing or empty array gives null. Each
	 * notice keeps six text fields, "" when missing or JSON null, and read_flag is set after
	 * construction.
	 */
	public List<MyNoticeInfo> getNoticesByJson(String result, MyHttpDataListener myHttpDataListener) {
		if (result == null) return null;
		this.mHttpDataListener = myHttpDataListener;
		List<MyNoticeInfo> myNoticeInfos = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			String msg = "";
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			} else {
				msg = jsonObject.getString("message");
			}
			if (msg.contains("未登陆")) {
				if (mHttpDataListener != null) {
					mHttpDataListener.toLogin();
				}
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray == null || jsonArray.length() <= 0) {
				return null;
			}
			myNoticeInfos = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = (JSONObject) jsonArray.get(i);
				String id = "";
				if (item.has("id")) {
					id = item.getString("id").equalsIgnoreCase("null") ? "" : item.getString("id");
				}
				String content = "";
				if (item.has("content")) {
					content = item.getString("content").equalsIgnoreCase("null") ? "" : item.getString("content");
				}
				String title = "";
				if (item.has("title")) {
					title = item.getString("title").equalsIgnoreCase("null") ? "" : item.getString("title");
				}
				String url = "";
				if (item.has("url")) {
					url = item.getString("url").equalsIgnoreCase("null") ? "" : item.getString("url");
				}
				String create_time = "";
				if (item.has("create_time")) {
					create_time = item.getString("create_time").equalsIgnoreCase("null") ? "" : item.getString("create_time");
				}
				String screate_time = "";
				if (item.has("screate_time")) {
					screate_time = item.getString("screate_time").equalsIgnoreCase("null") ? "" : item.getString("screate_time");
				}
				String read_flag = "";
				if (item.has("read_flag")) {
					read_flag = item.getString("read_flag").equalsIgnoreCase("null") ? "" : item.getString("read_flag");
				}
				MyNoticeInfo myNoticeInfo = new MyNoticeInfo(id, content, title, url, create_time, screate_time);
				myNoticeInfo.setRead_flag(read_flag);
				myNoticeInfos.add(myNoticeInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return myNoticeInfos;
	}
	
	/**
	 * Uploads one file as a multipart/form-data POST over HttpURLConnection and returns the
	 * response body as text, or null on a malformed URL or an I/O error. The body is a boundary
	 * line, a part header naming the field file1, a blank line, the raw file bytes and the closing
	 * boundary. It runs on the calling thread and blocks until the whole response has been read.
	 */
	public String httpUpDateFile(String uploadUrl, String uploadFile, MyHttpDataListener myHttpDataListener){
		String end = "\r\n";
		String twoHyphens = "--";
		// The body below must use this same boundary: the part opens with "--" plus boundary and
		// the body closes with "--" plus boundary plus "--".
		String boundary = "*****";
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// 请求头Content-Type设置要上传文件类型为:multipart/form-data
			con.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			// 从urlconnection的流里向服务器写入数据:
			DataOutputStream dos = new DataOutputStream(con.getOutputStream());
			dos.writeBytes(twoHyphens +boundary+ end);
			// The filename sent is the last 19 characters of uploadFile; a shorter path throws
			// StringIndexOutOfBoundsException, which neither catch clause handles.
			dos.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\""+
					uploadFile.substring(uploadFile.length()-19,uploadFile.length())
					+"\""+ end);
			// This empty line ends the part headers; the file bytes must start after it.
			dos.writeBytes(end);
			// 向服务器写文件数据:
			FileInputStream fis = new FileInputStream(uploadFile);
			byte[] buffer = new byte[1024];
			
			int count = 0;
			// 读取文件:
			while((count = fis.read(buffer, 0, buffer.length)) != -1){
				dos.write(buffer, 0, count);
			}
			dos.writeBytes(end);
			// The trailing "--" after the boundary marks the end of the multipart body.
			dos.writeBytes(twoHyphens +boundary + twoHyphens+ end);
			fis.close();
			dos.flush();
			// 从服务器获得回应的内容:
			InputStreamReader in = new InputStreamReader(con.getInputStream(),"utf-8");
			char[] charsBody = new char[1024];
			int len = 0;
			StringBuilder resultString = new StringBuilder();
			while ((len = in.read(charsBody)) != -1) {
				resultString.append(charsBody, 0, len);
			}
			if (resultString!= null) {
				Log.i(TAG, "httpUpDateFile: "+resultString.toString());
			}
			return resultString.toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.i(TAG, "httpUpDateFile: "+e);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, "httpUpDateFile: "+e);
		}
		return null;
	}
	
	/**
	 * Downloads and decodes an image on a new thread, but join() makes the caller wait for it, so
	 * the method blocks and returns the Bitmap, or null on any failure or interrupt. The
	 * one-element arrays let the Runnable hand its result back, since it may only capture
	 * effectively final locals. The annotation covers Bitmap.getByteCount, which needs API level
	 * 12.
	 */
	@TargetApi(12)
	public Bitmap downloadImage(final String url_download) {
		final URL[] url = { null };
		final Bitmap[] image = { null };
		Thread imageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					url[0] = new URL(url_download);
					HttpURLConnection conn = (HttpURLConnection) url[0].openConnection();
					// Only the connect step has an 8000 ms limit; reading has no timeout set here.
					conn.setConnectTimeout(8000);
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which reaches the
					// caller as a null result.
					image[0] = BitmapFactory.decodeStream(is);
					is.close();
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		imageThread.start();
		try {
			imageThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		if (image[0] != null) {
			Log.i(TAG, "downloadImage: "+image[0].getByteCount());
		}
		return image[0];
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 and returns the full path, or null on failure.
	 * savePath and filename are joined with no separator, so savePath must end with one: "/pics/"
	 * plus "a.jpg" gives "/pics/a.jpg". A null filename makes savePath the whole path. A null
	 * photo still leaves an empty file behind and returns null.
	 */
	public String createImage(String savePath, String filename, Bitmap photo)   {
		String filepath;
		if (null != filename) {
			filepath = savePath + filename;
		} else {
			filepath = savePath;
		}
		FileOutputStream fos = null;
		try {
			File file  = new File(filepath);
			if (!file.exists()) {
				// createNewFile does not make missing parent folders, so a savePath whose folder
				// does not exist throws IOException and the method returns null.
				file.createNewFile();
			}
			fos = new FileOutputStream(filepath);
			if (null != fos && null != photo) {
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				Log.i(TAG, "createImage: "+"保存图片"+filepath);
				return filepath;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is flushed and closed on every path; a failing close returns null even
			// after a successful write, because this return replaces the earlier one.
			if (null != fos) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same as createImage with a null filename, so savePath is the whole file path.
	 */
	public String createImage(String savePath, Bitmap photo) {
		return createImage(savePath, null, photo);
	}
	
	/**
	 * The client argument is replaced, not filled in. certificate_type and gender default to 1
	 * and level to 0 when missing or JSON null. certificate_type is handed on as text, for example
	 * 1 becomes "1". statusList is attached as the status list as given, including null.
	 */
	public Client getClientByJson(Client client, JSONObject object, List<String> statusList) {
		if (object == null) {
			return null;
		}
		String type;
		try {
			int certificate_type = object.has("certificate_type") ? (object.getString("certificate_type").equals("null") ? 1 : Ints
					.tryParse(object.getString("certificate_type"))) : 1;
			int gender = object.has("gender") ? (object.getString("gender").equals("null") ? 1 : Ints.tryParse(object.getString("gender")))
					: 1;
			// Text fields are read through get with a String cast and become "" when missing or
			// JSON null.
			String phone = object.has("phone") ? (object.getString("phone").equals("null") ? "" : (String) object.get("phone")) : "";
			String post_code = object.has("post_code") ? (object.getString("post_code").equals("null") ? "" : (String) object.get
					("post_code")) : "";
			String city = object.has("city") ? (object.getString("city").equals("null") ? "" : (String) object.get("city")) : "";
			String nick_name = object.has("nick_name") ? (object.getString("nick_name").equals("null") ? "" : (String) object
					.get("nick_name")) : "";
			String head_portrait = object.has("head_portrait") ? (object.getString("head_portrait").equals("null") ? "" : (String)
					object.get("head_portrait")) : "";
			String urgent_phone = object.has("urgent_phone") ? (object.getString("urgent_phone").equals("null") ? "" : (String) object
					.get("urgent_phone")) : "";
			String urgent_name = object.has("urgent_name") ? (object.getString("urgent_name").equals("null") ? "" : (String) object
					.get("urgent_name")) : "";
			String certificate_no = object.has("certificate_no") ? (object.getString("certificate_no").equals("null") ? "" : (String)
					object.get("certificate_no")) : "";
			String county = object.has("county") ? (object.getString("county").equals("null") ? "" : (String) object.get("county")) :
					"";
			String email = object.has("email") ? (object.getString("email").equals("null") ? "" : (String) object.get("email")) : "";
			String address = object.has("address") ? (object.getString("address").equals("null") ? "" : (String) object.get("address")) :
					"";
			String real_name = object.has("real_name") ? (object.getString("real_name").equals("null") ? "" : (String) object
					.get("real_name")) : "";
			String province = object.has("province") ? (object.getString("province").equals("null") ? "" : (String) object
					.get("province")) : "";
			type = object.has("type") ? (object.getString("type").equals("null") ? "" : object.getString("type")) : "";
			int level = object.has("level") ? (object.getString("level").equals("null") ? 0 : Ints.tryParse(object.getString
					("level"))) : 0;
			client = new Client(level, type, phone, post_code, urgent_name, urgent_phone, nick_name, "" + certificate_type,
					head_portrait, county, province, city, address, email, gender, certificate_no, real_name);
			client.setStatusList(statusList);
		} catch (
				JSONException e
				)
		{
			e.printStackTrace();
			Log.i(TAG, "setClientByJson: e" + e);
			return null;
		}
		return client;
	}
	
	/**
	 * Builds a Driver from one JSON object, replacing the driver argument. company defaults to the
	 * text "null" when missing or JSON null while other text fields default to "", and
	 * certificate_type and gender default to 1. The type text is split on ';' into the driver's
	 * type list and the single type field is then cleared to "".
	 */
	public Driver driverByJson(JSONObject object, Driver driver) {
		if (object == null) return null;
		try {
			String type;
			String company = object.has("company") ? (object.getString("company").equals("null") ? "null" : object.getString("company"))
					: "null";
			int certificate_type = object.has("certificate_type") ? (object.getString("certificate_type").equals("null") ? 1 : Ints
					.tryParse(object.getString("certificate_type"))) : 1;
			int gender = object.has("gender") ? (object.getString("gender").equals("null") ? 1 : Ints.tryParse(object.getString("gender")))
					: 1;
			String phone = object.has("phone") ? (object.getString("phone").equals("null") ? "" : object.getString("phone")) : "";
			String post_code = object.has("post_code") ? (object.getString("post_code").equals("null") ? "" : object.getString
					("post_code")) : "";
			type = object.has("type") ? (object.getString("type").equals("null") ? "" : object.getString("type")) : "";
			String nick_name = object.has("nick_name") ? (object.getString("nick_name").equals("null") ? "" : object.getString
					("nick_name")) : "";
			String head_portrait = object.has("head_portrait") ? (object.getString("head_portrait").equals("null") ? "" : object
					.getString("head_portrait")) : "";
			String province = object.has("province") ? (object.getString("province").equals("null") ? "" : object.getString("province")) :
					"";
			String county = object.has("county") ? (object.getString("county").equals("null") ? "" : object.getString("county")) : "";
			String city = object.has("city") ? (object.getString("city").equals("null") ? "" : object.getString("city")) : "";
			String address = object.has("address") ? (object.getString("address").equals("null") ? "" : object.getString("address")) : "";
			String email = object.has("email") ? (object.getString("email").equals("null") ? "" : object.getString("email")) : "";
			String certificate_no = object.has("certificate_no") ? (object.getString("certificate_no").equals("null") ? "" : object
					.getString("certificate_no")) : "";
			String real_name = object.has("real_name") ? (object.getString("real_name").equals("null") ? "" : object.getString
					("real_name")) : "";
			driver = new Driver(company, phone, post_code, type, nick_name, certificate_type, head_portrait, province, county, city,
					address, email, gender, certificate_no, real_name);
			String[] typeList = null;
			// Example: type "1;3" gives the list [1, 3]; an empty type leaves the list null rather
			// than empty.
			if (!type.equals("")) {
				typeList = type.split(";");
			}
			List<String> typeListString = null;
			if (typeList != null && typeList.length != 0) {
				typeListString = new ArrayList<>();
				for (int i = 0; i < typeList.length; i++) {
					typeListString.add(typeList[i]);
				}
			}
			driver.setTypes(typeListString);
			driver.setType("");
		} catch (
				JSONException e
				)
		{
			e.printStackTrace();
			return null;
		}
		return driver;
	}
	
	/**
	 * Appends one ADInfo per array element to the caller's adInfos list, stores that list on
	 * adBean and returns the same bean. id defaults to 1, and last_update, url and pic default to
	 * the text "null" when missing. JSON errors propagate to the caller.
	 */
	public ADBean ADBeanByJson(JSONArray array, ADBean adBean, List<ADBean.ADInfo> adInfos) throws JSONException {
		if (array == null) return null;
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			int id = item.has("id") ? (item.getString("id").equalsIgnoreCase("null") ? 1 : Ints.tryParse(item.getString("id"))) : 1;
			String last_update = item.has("last_update") ? item.getString("last_update") : "null";
			String url = item.has("url") ? item.getString("url") : "null";
			List<String> picList = new ArrayList<String>();
			String pic = item.has("pic") ? item.getString("pic") : "null";
			// pic holds image paths joined by ';': "a.jpg;b.jpg" gives two entries, and a missing
			// pic gives the one-entry list ["null"].
			String[] split = pic.split(";");
			for (String s : split) {
				picList.add(s);
			}
			// ADInfo is an inner class of ADBean; requireNonNull makes a null bean fail here with
			// NullPointerException.
			ADBean.ADInfo adInfo = Objects.requireNonNull(adBean).new ADInfo(id, last_update, url, picList);
			adInfos.add(adInfo);
		}
		adBean.setAdInfos(adInfos);
		return adBean;
	}
	
	/**
	 * Maps one order object to an OrderInfo. Integer codes default when missing or JSON null:
	 * title, status and car to 1, type to 4 and serviceType to 1; numbers and trip coordinates
	 * default to 0 and setOutFlag to false. type and serviceType become labels before
	 * construction, and car id, wait minutes and real distance are set afterwards. JSON errors
	 * propagate to the caller.
	 */
	public OrderInfo orderInfoByJson(JSONObject object) throws JSONException {
		if (object == null) return null;
		int title = object.has("title") ? (object.getString("title").equalsIgnoreCase("null") ? 1 : Ints.tryParse(object.getString("title")))
				: 1;
		int status = object.has("status") ? (object.getString("status").equalsIgnoreCase("null") ? 1 : Ints.tryParse(object.getString
				("status"))) : 1;
		int car = object.has("car") ? (Ints.tryParse((object.getString("car").equalsIgnoreCase("null") ? "1" : object.getString("car")))) :
				1;
		// phone, nick_name, head_portrait, no, setouttime and remark have no null check, so a JSON
		// null arrives as the text "null".
		String phone = object.has("phone") ? (object.getString("phone")) : "";
		String nick_name = object.has("nick_name") ? (object.getString("nick_name")) : "";
		String head_portrait = object.has("head_portrait") ? (object.getString("head_portrait")) : "";
		String no = object.has("no") ? (object.getString("no")) : "";
		String setouttime = object.has("setouttime") ? (object.getString("setouttime")) : "";
		int type = object.has("type") ? (object.getString("type").equalsIgnoreCase("null") ? 4 : Ints.tryParse(object.getString("type")))
				: 4;
		int serviceType = object.has("serviceType") ? (object.getString("serviceType").equalsIgnoreCase("null") ? 1 : Ints.tryParse
				(object.getString("serviceType"))) : 1;
		// The default type 4 is not one of type2String's codes, so a missing type gives an empty
		// label; the default serviceType 1 gives the first service label.
		String type2String = type2String(type);
		String serviceType2String = serviceType2String(serviceType);
		boolean setOutFlag = object.has("setOutFlag") ? (object.getString("setOutFlag").equalsIgnoreCase("null") ? false : object
				.getBoolean("setOutFlag")) : false;
		long id = object.has("id") ? (object.getString("id").equalsIgnoreCase("null") ? 0 : Longs.tryParse(object.getString("id"))) : 0;
		double distance = object.has("distance") ? (object.getString("distance").equalsIgnoreCase("null") ? 0 : Doubles.tryParse(object
				.getString("distance"))) : 0;
		double realDistance = object.has("realDistance") ? (object.getString("realDistance").equalsIgnoreCase("null") ? 0 : Doubles
				.tryParse(object.getString("realDistance"))) : 0;
		double waitTime = object.has("waitTime") ? (object.getString("waitTime").equalsIgnoreCase("null") ? 0 : Doubles.tryParse(object
				.getString("waitTime"))) : 0;
		double ygAmount = object.has("ygAmount") ? (object.getString("ygAmount").equalsIgnoreCase("null") ? 0 : Doubles.tryParse(object
				.getString("ygAmount"))) : 0;
		// Start and end coordinates come from a nested trip object; without it all four stay 0.
		JSONObject trip = object.has("trip") ? (object.getString("trip").equalsIgnoreCase("null") ? null : object.getJSONObject
				("trip")) : null;
		double startLatitude = 0;
		double startLongitude = 0;
		double endLatitude = 0;
		double endLongitude = 0;
		if (trip != null) {
			startLatitude = trip.has("startLatitude") ? (trip.getString("startLatitude").equalsIgnoreCase("null") ? 0 :
					Doubles.tryParse(trip.getString("startLatitude"))) : 0;
			startLongitude = trip.has("startLongitude") ? (trip.getString("startLongitude").equalsIgnoreCase("null") ? 0 :
					Doubles.tryParse(trip.getString("startLongitude"))) : 0;
			endLatitude = trip.has("endLatitude") ? (trip.getString("endLatitude").equalsIgnoreCase("null") ? 0 : Doubles
					.tryParse(trip.getString("endLatitude"))) : 0;
			endLongitude = trip.has("endLongitude") ? (trip.getString("endLongitude").equalsIgnoreCase("null") ? 0 :
					Doubles.tryParse(trip.getString("endLongitude"))) : 0;
		}
		String reservationAddress = object.has("reservationAddress") ? (object.getString("reservationAddress").equalsIgnoreCase("null") ?
				"" : object.getString("reservationAddress")) : "";
		String destination = object.has("destination") ? (object.getString("destination").equalsIgnoreCase("null") ? "" : object.getString
				("destination")) : "";
		String remark = object.has("remark") ? (object.getString("remark")) : "";
		OrderInfo orderInfo = new OrderInfo(title, status, phone, nick_name, head_portrait, no, setouttime, type2String, serviceType2String,
				setOutFlag, id, distance, ygAmount, startLatitude, startLongitude, endLatitude, endLongitude, reservationAddress,
				destination, remark);
		orderInfo.setCar_id(car);
		// waitTime is parsed as a double and truncated to whole minutes: 12.7 becomes 12.
		orderInfo.setWaitMinutes(((int) waitTime));
		orderInfo.setRealDistance(realDistance);
		return orderInfo;
	}
	
	/**
	 * Returns the label for service codes 1 to 4 and "" for any other code; getIntServiceType maps
	 * those labels back.
	 */
	public String serviceType2String(int serviceType) {
		String string = "";
		switch (serviceType) {
			case 1:
				string = "专车";
				break;
			case 2:
				string = "代驾";
				break;
			case 3:
				string = "出租车";
				break;
			case 4:
				string = "快车";
				break;
			default:
				break;
		}
		return string;
	}
	
	/**
	 * Returns a label only for codes 37, 40, 42, 43 and 44 and "" for any other, including the
	 * default 4 used by orderInfoByJson.
	 */
	public String type2String(int typeValue) {
		String string = "";
		switch (typeValue) {
			case 37:
				string = "豪华型";
				break;
			case 40:
				string = "代驾";
				break;
			case 42:
				string = "出租车";
				break;
			case 43:
				string = "舒适型";
				break;
			case 44:
				string = "快车";
				break;
			default:
				break;
		}
		return string;
	}
	
}
