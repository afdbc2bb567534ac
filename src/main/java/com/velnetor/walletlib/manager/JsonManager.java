/*
 * Turns a JSON response string into one of the wallet response models, picked by the exact Class
 * passed to fromJson. Callers take the shared instance from getInstance and call fromJson. Each
 * branch creates its model, copies respmsg and respstat through parseBaseData, reads its own
 * top-level keys, and maps any nested arrays into lists of item models. Missing keys become empty
 * strings or 0 through the opt readers, and a nested list stays null when its array is absent or
 * empty. A null input, a class with no branch, or any JSONException produces a null result.
 */
package com.velnetor.walletlib.manager;

import com.velnetor.walletlib.http.model.AccountInfoModel;
import com.velnetor.walletlib.http.model.AccountModel;
import com.velnetor.walletlib.http.model.BankBranch;
import com.velnetor.walletlib.http.model.BankInfoModel;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.http.model.BindCardModel;
import com.velnetor.walletlib.http.model.BindCardReqCodeModel;
import com.velnetor.walletlib.http.model.ChargeInfoModel;
import com.velnetor.walletlib.http.model.ChargeReqCode;
import com.velnetor.walletlib.http.model.CheckPwdModel;
import com.velnetor.walletlib.http.model.City;
import com.velnetor.walletlib.http.model.CityModel;
import com.velnetor.walletlib.http.model.GetPwdModel;
import com.velnetor.walletlib.http.model.ProviceModel;
import com.velnetor.walletlib.http.model.ReceiveRpModel;
import com.velnetor.walletlib.http.model.RedeemInfoModel;
import com.velnetor.walletlib.http.model.RpItemModel;
import com.velnetor.walletlib.http.model.SecureSettingModel;
import com.velnetor.walletlib.http.model.SendRpItemModel;
import com.velnetor.walletlib.http.model.SendRpModel;
import com.velnetor.walletlib.http.model.SupportBankModel;
import com.velnetor.walletlib.http.model.TokenModel;
import com.velnetor.walletlib.http.model.TradeDetailModel;
import com.velnetor.walletlib.http.model.TradeItemDetail;
import com.velnetor.walletlib.http.model.WalletModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager {

	/**
	 * Created eagerly and shared by every caller; fromJson keeps all parse state in local
	 * variables, so the instance holds no per-call data.
	 */
	private static final JsonManager jsonManager = new JsonManager();

	private JsonManager(){}

	public static JsonManager getInstance(){
		return jsonManager;
	}

	/**
	 * Picks the branch by reference comparison with each model class. A subclass, or any type not
	 * listed, falls through every branch and yields null.
	 */
	public <T> T fromJson(String jsonString, Class<T> cls) {
		T rest = null;
		// A null string returns null before parsing. An empty or non-JSON string instead reaches
		// the JSONObject constructor, which throws, and that also ends in null.
		if (jsonString == null) {
			return rest;
		}
		// Stays null unless a branch assigns it, which is how an unmatched class ends up returning
		// null.
		BaseModel baseModel = null ;
		JSONObject obj;
		try {
			obj = new JSONObject(jsonString);
			// A plain BaseModel reads only the two status keys, the same pair parseBaseData copies
			// for every other type.
			if(cls == BaseModel.class ){
				baseModel = new BaseModel();
				baseModel.respmsg = obj.optString("respmsg");
				baseModel.respstat = obj.optString("respstat");
			} else if(cls == TokenModel.class){
				TokenModel tm = new TokenModel();
				parseBaseData(tm,obj);
				// The field name and the JSON key differ: userToken is read from the key
				// thirdToken.
				tm.userToken = obj.optString("thirdToken");
				tm.webToken = obj.optString("webToken");
				tm.maxLimitMoney = obj.optString("maxLimitMoney");
				baseModel = tm ;
			}else if(cls == BankInfoModel.class){
				BankInfoModel bInfoModel = new BankInfoModel();
				parseBaseData(bInfoModel,obj);
				bInfoModel.bankNo = obj.optString("bankNo");
				bInfoModel.bankCardNo = obj.optString("bankCardNo");
				bInfoModel.bankName = obj.optString("bankName");

				// optInt gives 0 for a missing or non-numeric value, so an absent isAuthentication
				// reads the same as an explicit 0.
				bInfoModel.isAuthentication = obj.optInt("isAuthentication");
				bInfoModel.realName = obj.optString("realName");
				bInfoModel.identityNo = obj.optString("identityNo");
				baseModel = bInfoModel ;
			}else if(cls == BindCardReqCodeModel.class){
				BindCardReqCodeModel cardReqCodeModel = new BindCardReqCodeModel();
				parseBaseData(cardReqCodeModel,obj);
				cardReqCodeModel.mobileToken = obj.optString("mobileToken");
				baseModel = cardReqCodeModel ;
			}else if(cls == CheckPwdModel.class){
				CheckPwdModel checkPwdModel = new CheckPwdModel();
				parseBaseData(checkPwdModel,obj);
				checkPwdModel.valiToken = obj.optString("valiToken");
				baseModel = checkPwdModel ;
			}else if(cls == BindCardModel.class){
				BindCardModel bindCardModel = new BindCardModel();
				parseBaseData(bindCardModel,obj);
				bindCardModel.isSetPwd = obj.optInt("isSetPwd");
				baseModel = bindCardModel ;
			}else if(cls == SupportBankModel.class){
				SupportBankModel bankModel = new SupportBankModel();
				parseBaseData(bankModel,obj);
				// optJSONArray returns null for a missing key or a value that is not an array.
				// Together with the length check, an absent bankList or one such as [] leaves
				// bankModel.bankList null rather than empty, so readers must null-check it.
				JSONArray array = obj.optJSONArray("bankList");
				if (array != null && array.length() > 0) {
					List<AccountModel> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws JSONException when an element is not an object.
						// That aborts the whole parse and fromJson returns null, not a partial
						// list. The same holds for every list loop below.
						JSONObject inObj = array.getJSONObject(i);
						AccountModel accountModel = new AccountModel() ;
						// Supported-bank entries copy only bankName and logo_url; all other
						// AccountModel fields stay null.
						accountModel.bankName = inObj.optString("bankName");
						accountModel.logo_url = inObj.optString("logo_url");
						list.add(accountModel);
					}
					bankModel.bankList = list;
				}
				baseModel = bankModel ;
			}  else if(cls == ChargeInfoModel.class ){
				ChargeInfoModel chargeInfoModel = new ChargeInfoModel() ;
				// Unlike the other branches, this one uses has plus getInt. A missing key leaves
				// the default 0, but a present value that cannot be read as an int throws, and the
				// whole result becomes null, where optInt would have given 0.
				if(obj.has("isSetPwd")) {
					chargeInfoModel.isSetPwd = obj.getInt("isSetPwd");
				}

				parseBaseData(chargeInfoModel,obj);

				JSONArray array = obj.optJSONArray("accountList");
				if (array != null && array.length() > 0) {
					List<AccountModel> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject inObj = array.getJSONObject(i);
						AccountModel accountModel = new AccountModel() ;
						accountModel.bankCardNo = inObj.optString("bankCardNo");
						accountModel.bankCardNoDesc = inObj.optString("bankCardNoDesc");
						accountModel.bankName = inObj.optString("bankName");
						accountModel.bankNo = inObj.optString("bankNo");
						accountModel.cardHolder = inObj.optString("cardHolder");
						accountModel.createTime = inObj.optString("createTime");
						accountModel.id = inObj.optString("id");
						accountModel.identityNo = inObj.optString("identityNo");
						accountModel.isCloud = inObj.optString("isCloud");
						accountModel.isValiMobile = inObj.optString("isValiMobile");
						accountModel.mobileNo = inObj.optString("mobileNo");
						accountModel.mobileToken = inObj.optString("mobileToken");
						accountModel.partnerId = inObj.optString("partnerId");
						accountModel.subPartnerId = inObj.optString("subPartnerId");
						accountModel.userId = inObj.optString("userId");
						accountModel.logo_url = inObj.optString("logo_url");

                        // color and payOrderlimit are read for charge accounts only; accounts from
                        // the redeem branch below leave them null.
                        accountModel.color = inObj.optString("color");
                        accountModel.payOrderlimit = inObj.optString("payOrderlimit");

						list.add(accountModel);
					}
					chargeInfoModel.accountList = list ;
				}
				baseModel = chargeInfoModel ;

			}else if(cls == RedeemInfoModel.class){
				RedeemInfoModel redeemInfoModel = new RedeemInfoModel() ;
				parseBaseData(redeemInfoModel,obj);
				redeemInfoModel.balance = obj.optString("balance");
				redeemInfoModel.redeemDesc = obj.optString("redeemDesc");
				redeemInfoModel.charge = obj.optString("charge");
				redeemInfoModel.maxRedeemMoney = obj.optString("maxRedeemMoney");
				redeemInfoModel.isSetPwd = obj.optInt("isSetPwd");

				JSONArray arrayAccount = obj.optJSONArray("accountList");
				if (arrayAccount != null && arrayAccount.length() > 0) {
					List<AccountModel> list = new ArrayList<>();
					for (int i = 0; i < arrayAccount.length(); i++) {
						JSONObject inObj = arrayAccount.getJSONObject(i);
						AccountModel accountModel = new AccountModel() ;
						accountModel.bankCardNo = inObj.optString("bankCardNo");
						accountModel.bankCardNoDesc = inObj.optString("bankCardNoDesc");
						accountModel.bankName = inObj.optString("bankName");
						accountModel.bankNo = inObj.optString("bankNo");
						accountModel.cardHolder = inObj.optString("cardHolder");
						accountModel.createTime = inObj.optString("createTime");
						accountModel.id = inObj.optString("id");
						accountModel.identityNo = inObj.optString("identityNo");
						accountModel.isCloud = inObj.optString("isCloud");
						accountModel.isValiMobile = inObj.optString("isValiMobile");
						accountModel.mobileNo = inObj.optString("mobileNo");
						accountModel.mobileToken = inObj.optString("mobileToken");
						accountModel.partnerId = inObj.optString("partnerId");
						accountModel.subPartnerId = inObj.optString("subPartnerId");
						accountModel.userId = inObj.optString("userId");
						accountModel.logo_url = inObj.optString("logo_url");

						list.add(accountModel);
					}
					redeemInfoModel.accountList = list ;
				}
				// provinceList has its own length check, so an empty province array leaves
				// provinceList null even when accountList was filled.
				JSONArray arrayProvince = obj.optJSONArray("provinceList");
				if (arrayProvince != null && arrayProvince.length() > 0) {
					List<ProviceModel> list = new ArrayList<>();
					for (int i = 0; i < arrayProvince.length(); i++) {
						JSONObject jsonObject = arrayProvince.getJSONObject(i);
						ProviceModel proviceModel = new ProviceModel() ;
						proviceModel.areacode = jsonObject.optString("areacode");
						proviceModel.areaname = jsonObject.optString("areaname");
						list.add(proviceModel);
					}
					redeemInfoModel.provinceList = list ;
				}
				baseModel = redeemInfoModel ;
			}else if(cls == CityModel.class){
				CityModel cityModel = new CityModel() ;
				parseBaseData(cityModel,obj);
				JSONArray array = obj.optJSONArray("cityList");
				if (array != null && array.length() > 0) {
					List<City> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						City city = new City() ;
						city.areacode = jsonObject.optString("areacode");
						city.areaname = jsonObject.optString("areaname");
						list.add(city);
					}
					cityModel.cityList = list ;
				}
				baseModel = cityModel ;
			}else if(cls == BankBranch.class){
				BankBranch bankBranch = new BankBranch() ;
				parseBaseData(bankBranch,obj);
				// The branch list is read from the key bankArea and only the bankname of each
				// entry is copied.
				JSONArray array = obj.optJSONArray("bankArea");
				if (array != null && array.length() > 0) {
					List<BankBranch.Branch> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						// Branch is an inner class of BankBranch, so each instance needs an
						// enclosing BankBranch. Each entry is created inside a new, separate
						// BankBranch, not inside bankBranch.
						BankBranch.Branch branch = new BankBranch().new Branch();
						branch.bankname = jsonObject.optString("bankname");
						list.add(branch);
					}
					bankBranch.bankArea = list ;
				}
				baseModel = bankBranch ;
			} else if(cls == ChargeReqCode.class){
				ChargeReqCode chargeReqCode = new ChargeReqCode();
				parseBaseData(chargeReqCode,obj);
				chargeReqCode.trade_id = obj.optString("trade_id");
				baseModel = chargeReqCode ;
			} else if(cls == WalletModel.class){
				WalletModel walletModel = new WalletModel();
				parseBaseData(walletModel,obj);
				walletModel.balance = obj.optString("balance");
				// The card count and the two flags fall back to 0 when their keys are missing or
				// not numeric.
				walletModel.userCardCount = obj.optInt("userCardCount");
				walletModel.isSupportRedEnvelope = obj.optInt("isSupportRedEnvelope");
				walletModel.isHasPwd = obj.optInt("isHasPwd");

				baseModel = walletModel ;
			}else if(cls == SecureSettingModel.class ){
				SecureSettingModel secureSettingModel = new SecureSettingModel();
				parseBaseData(secureSettingModel,obj);
				secureSettingModel.isSetPwd = obj.optInt("isSetPwd");
				secureSettingModel.isAuthentication = obj.optInt("isAuthentication");
				secureSettingModel.hasBankCard = obj.optInt("hasBankCard");
				secureSettingModel.isCompleteInfo = obj.optInt("isCompleteInfo");
				baseModel = secureSettingModel ;
			}else if(cls == TradeDetailModel.class ){
				TradeDetailModel tradeDetailModel = new TradeDetailModel();
				parseBaseData(tradeDetailModel,obj);
				// pageCount falls back to 0 when missing. The item loop below does not read
				// charge, so TradeItemDetail.charge stays null.
				tradeDetailModel.pageCount = obj.optInt("pageCount");
				JSONArray array = obj.optJSONArray("details");
				if (array != null && array.length() > 0) {
					List<TradeItemDetail> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject inObj = array.getJSONObject(i);
						TradeItemDetail tradeItemDetail = new TradeItemDetail() ;
						tradeItemDetail.name = inObj.optString("name");
						tradeItemDetail.money = inObj.optString("money");
						tradeItemDetail.opType = inObj.optString("opType");
						tradeItemDetail.opTime = inObj.optString("opTime");
						tradeItemDetail.transferType = inObj.optInt("transferType");
						tradeItemDetail.moneyYuan = inObj.optString("moneyYuan");
						tradeItemDetail.dateMonth = inObj.optString("dateMonth");
						tradeItemDetail.orderNo = inObj.optString("orderNo");
						list.add(tradeItemDetail);
					}
					tradeDetailModel.details = list ;
				}
				baseModel = tradeDetailModel ;
			}else if(cls == GetPwdModel.class){
				GetPwdModel getPwdModel = new GetPwdModel();
				parseBaseData(getPwdModel,obj);
				getPwdModel.mobileToken = obj.optString("mobileToken");
				baseModel = getPwdModel ;
			}else if(cls == AccountInfoModel.class){
				AccountInfoModel accountInfoModel = new AccountInfoModel();
				parseBaseData(accountInfoModel,obj);
				accountInfoModel.realName = obj.optString("realName");
				accountInfoModel.identityNo = obj.optString("identityNo");
				accountInfoModel.isAuthentication = obj.optInt("isAuthentication");
				accountInfoModel.isSetPwd = obj.optInt("isSetPwd");
				baseModel = accountInfoModel ;
			}else if(cls == ReceiveRpModel.class ){
				ReceiveRpModel receiveRpModel = new ReceiveRpModel();
				parseBaseData(receiveRpModel,obj);
				// Keys are read exactly as spelled here. A key that does not match yields 0 or an
				// empty string rather than an error.
				receiveRpModel.maxPage = obj.optInt("maxPage");
				receiveRpModel.receiceLuckCount = obj.optInt("receiceLuckCount");
				receiveRpModel.receiveCount = obj.optInt("receiveCount");
				receiveRpModel.receiveMoney = obj.optString("receiveMoney");
				receiveRpModel.nickName = obj.optString("nickName");
				receiveRpModel.avatar = obj.optString("avatar");
				JSONArray array = obj.optJSONArray("receiveHistoryList");
				if (array != null && array.length() > 0) {
					List<RpItemModel> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject inObj = array.getJSONObject(i);
						RpItemModel rpItemModel = new RpItemModel() ;
						rpItemModel.isGroup = inObj.optInt("isGroup");
						rpItemModel.type = inObj.optInt("type");
						rpItemModel.isBLuck = inObj.optInt("isBLuck");
                        rpItemModel.activateTime = inObj.optString("activateTime");
						rpItemModel.moneyYuan = inObj.optString("moneyYuan");
						list.add(rpItemModel);
					}
					receiveRpModel.receiveHistoryList = list ;
				}
				baseModel = receiveRpModel ;
			}else if(cls == SendRpModel.class ){
				SendRpModel sendRpModel = new SendRpModel();
				parseBaseData(sendRpModel,obj);
				sendRpModel.maxPage = obj.optInt("maxPage");
				sendRpModel.nickName = obj.optString("nickName");
				sendRpModel.sendCount = obj.optInt("sendCount");
				sendRpModel.sendMoney = obj.optString("sendMoney");
				sendRpModel.avatar = obj.optString("avatar");
				JSONArray array = obj.optJSONArray("sendHistoryList");
				if (array != null && array.length() > 0) {
					List<SendRpItemModel> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject inObj = array.getJSONObject(i);
						SendRpItemModel rpItemModel = new SendRpItemModel() ;
						rpItemModel.type = inObj.optInt("type");
						rpItemModel.num = inObj.optString("num");
						rpItemModel.payTime = inObj.optString("payTime");
						rpItemModel.moneyYuan = inObj.optString("moneyYuan");
						rpItemModel.receiveNum = inObj.optString("receiveNum");
						rpItemModel.isEffect = inObj.optInt("isEffect");
						list.add(rpItemModel);
					}
					sendRpModel.sendHistoryList = list ;
				}
				baseModel = sendRpModel ;
			}
		} catch (JSONException e) {
			baseModel = null;
			e.printStackTrace();
		}
		// Unchecked cast. It holds because the branch chosen by cls built an object of exactly
		// that class. With no matching branch, baseModel is null and null is returned.
		rest = (T) baseModel;
		return rest;
	}

	/**
	 * Copies the shared status pair, with missing keys becoming empty strings. Each branch except
	 * plain BaseModel calls this on its new model; the charge branch calls it after reading
	 * isSetPwd.
	 */
	private void parseBaseData(BaseModel baseModel ,JSONObject obj){
		baseModel.respmsg = obj.optString("respmsg");
		baseModel.respstat = obj.optString("respstat");
	}
}
