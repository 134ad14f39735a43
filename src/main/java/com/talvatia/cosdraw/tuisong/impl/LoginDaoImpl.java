/*
 * Implements login, login check, logout, registration and SMS-code requests against a server that
 * accepts a JSON command made of "action", "operation", an optional "dest" and a "parameter"
 * object. The synchronous login opens its own URLConnection and posts the command as a URL-encoded
 * "json" form field. On a "success" reply it builds a MySession from the URL and the Set-Cookie
 * values, and it publishes the user data to WebCommonData. The callback variant stores that
 * session in WebCommonData.mySession before calling success or fail. The other methods pass their
 * command and a session to Util.getResponse and compare the reply's "result" field with "success".
 */
package com.talvatia.cosdraw.tuisong.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.response.LoginResponse;
import com.talvatia.cosdraw.tuisong.api.LoginDao;
import com.talvatia.cosdraw.tuisong.callback.Callback;
import com.talvatia.cosdraw.tuisong.dlg.CommonLog;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;

public class LoginDaoImpl implements LoginDao {

    @Override
    public MySession login(String url, String name, String pwd) {
        // Stays null unless the reply's "result" is "success"; any exception on the way, such as a
        // malformed URL, a network error or unparsable JSON, is caught below, so the method
        // returns null instead of throwing.
        MySession mySession = null;
        try {
            /**
             * 拼写Json的格式
             */           
            JsonObject m = new JsonObject();//json内容
            m.addProperty("action", "myLoginAction");
            m.addProperty("operation", "login");
            JsonObject p = new JsonObject();  //参数部分
            p.addProperty("username", name);
            p.addProperty("password", pwd);
            m.add("parameter", p);/**将参数部分置入json对象中*/
            /*1.http链接 2.发送request请求(json 作为表单字段放在请求体中)3.读流*/
            URL jsonURL = new URL(url);
            URLConnection connection = jsonURL.openConnection();
            // Must be set before connect and getOutputStream, otherwise the connection refuses to
            // give an output stream for the request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.connect();
            OutputStream out = connection.getOutputStream();
            // The whole command is percent-encoded as UTF-8 so its braces, quotes and any
            // non-ASCII characters in the name or password survive form decoding, e.g. {"action"
            // becomes json=%7B%22action%22.
            out.write(("json=" + URLEncoder.encode(m.toString(), "UTF-8")).getBytes("UTF-8"));
            out.close();
            String result = "";
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine drops the line breaks, so a reply spread over several lines is joined
                // into one string before parsing.
                result += line;
            }
            in.close();
            JsonParser parser = new JsonParser();
            JsonObject response = parser.parse(result).getAsJsonObject();
            new CommonLog().e(response.toString());
            // A reply without a "result" field throws here and lands in the catch, which gives a
            // null return.
            if("success".equals(response.get("result").getAsString())){
                LoginResponse rsp = LoginResponse.parse(result);
                // The parsed user data goes into the shared WebCommonData.user before the session
                // is built, so other code can read it once login succeeds.
                WebCommonData.user = rsp.data;
                String sessionId = "";
                connection.getHeaderFields();
                // 从 set-cookie 头中拼出会话 id
                for (int i = 1;; i++) {
                    String key = connection.getHeaderFieldKey(i);
                    if (key == null)
                        break;
                    if (key.equalsIgnoreCase("set-cookie")) {
                        String cookieVal = connection.getHeaderField(i);
                        // Drops the cookie attributes, e.g. "sid=abc; Path=/" becomes "sid=abc",
                        // and then a ";" is appended.
                        int end = cookieVal.indexOf(";");
                        if (end >= 0) {
                            cookieVal = cookieVal.substring(0, end);
                        }
                        sessionId = sessionId + cookieVal + ";";
                    }
                }
                // Keeps everything after the first '=': one cookie "sid=abc;" gives "abc;", and
                // two cookies "a=1;b=2;" give "1;b=2;". With no Set-Cookie header, indexOf returns
                // -1, so substring(0) leaves the empty string.
                sessionId = sessionId.substring(
                        sessionId.indexOf("=") + 1, sessionId.length());
                mySession = new MySession();
                mySession.setUrl(url);
                JsonObject data = response.get("data").getAsJsonObject();
                 mySession.setSessionID(sessionId);
                 new CommonLog().e("_____" + data.get("id").getAsString() + "_____" + data.get("usertype").getAsInt());
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mySession;
    }

    @Override
    public void login(String url, String name, String pwd, Callback callback) {
        // The result is stored even when it is null, so a failed login also replaces any earlier
        // session held in WebCommonData.
        WebCommonData.mySession = this.login(url, name, pwd);
        if (WebCommonData.mySession != null) {
            callback.success(WebCommonData.mySession);
        }
        else{
            callback.fail();
        }
    }

    @Override
    public boolean isLogin(MySession mySession) {
        boolean isLogin = false;
        JsonObject m = new JsonObject();
        m.addProperty("action", "myLoginAction");
        m.addProperty("operation", "islogin");

        // Util.getResponse sends the command with the given session; the method returns true only
        // when the reply's "result" is exactly "success".
        JsonObject response = Util.getResponse(mySession, m);
        if ("success".equals(response.get("result").getAsString())) {
            isLogin = true;
        }

        return isLogin;
    }

    @Override
    public void loginout(MySession mySession) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "myLoginAction");
        m.addProperty("operation", "logout");

        JsonObject response = Util.getResponse(mySession, m);
        if ("success".equals(response.get("result").getAsString())) {
        }
    }
    
    /**
     * 注册
     */
    public String register(String url, String username, String password, String name, String phonecode){
        JsonObject m = new JsonObject();
        m.addProperty("action", "HomeCloudService");
        m.addProperty("operation", "registerMobile");
        m.addProperty("dest", "Register");

        /*参数部分*/
        JsonObject p = new JsonObject();
        // Every registration sends the fixed type "1".
        p.addProperty("type", "1");
        p.addProperty("phone", username);
        p.addProperty("password", password);
        p.addProperty("sms", phonecode);
        // The nickname is left out only for null; an empty string is still sent.
        if(name != null)
        		p.addProperty("nickname", name);
        m.add("parameter", p);
        // A fresh session that carries only the URL, because no login has happened yet at
        // registration time.
        MySession mySession = new MySession();
        mySession.setUrl(url);
        JsonObject response = Util.getResponse(mySession, m);
        String result;
        if("success".equals(response.get("result").getAsString())){
        		result = "success";
        }else{
        		// This default message is kept when the reply has no "info" field or when that
        		// field is not a string, because the empty catch swallows that error.
        		result = "注册失败";
            try{
            		result = response.get("info").getAsString();
            }catch (Exception e){
            		
            }
        }
        return result;
    }
    
    /**
     * Asks the server to send an SMS code for the given phone number. It builds the same kind of
     * command as register, without "type" and "sms", and returns "success", the server's "info"
     * text, or the default failure message.
     */
    public String getPhoneCode(String url, String username, String password, String name){
        JsonObject m = new JsonObject();
        m.addProperty("action", "HomeCloudService");
        m.addProperty("operation", "getSMSMobile");
        m.addProperty("dest", "Register");

        /*参数部分*/
        JsonObject p = new JsonObject();
        p.addProperty("phone", username);
        p.addProperty("password", password);
        if(name != null)
        		p.addProperty("nickname", name);
        m.add("parameter", p);
        MySession mySession = new MySession();
        mySession.setUrl(url);
        JsonObject response = Util.getResponse(mySession, m);
        String result;
        if("success".equals(response.get("result").getAsString())){
        		result = "success";
        }else{
            result = "发送失败";
            try{
            		result = response.get("info").getAsString();
            }catch (Exception e){
            		
            }
        }
        return result;
    }
}
