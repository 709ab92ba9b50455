import com.briralin.salarybarcompany.bean.*;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
public class G { public static void main(String[] a) throws Exception {
 Gson g=new Gson();
 User u=g.fromJson("{\"message\":2,\"user\":{\"uName\":\"张三\",\"uSex\":\"1\",\"uBirthday\":631152000000,\"uPhone\":\"13800138000\",\"uCardNum\":\"x\",\"uPic\":\"a/b.png\"}}",User.class);
 System.out.println(u.getMessage()+" "+u.getUser().getuName()+" "+u.getUser().getuBirthday()+" "+u.getUser().getuPic());
 new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(u);
 List<Image> l=g.fromJson("[{\"picPath\":\"p1.png\"}]",new TypeToken<List<Image>>(){}.getType());
 System.out.println(l.get(0).getPicPath());
 IndexNews n=g.fromJson("{\"message\":1,\"pageInfo\":{\"list\":[{\"nTitle\":\"t\"}]}}",IndexNews.class);
 System.out.println(n.getPageInfo().getList().get(0).getnTitle());
 SysMsg s=g.fromJson("{\"message\":1,\"pageInfo\":{\"list\":[{\"mId\":5,\"mTitle\":\"t\",\"mContent\":\"c\",\"mCreateTime\":\"1\"}]}}",SysMsg.class);
 System.out.println(s.getMessage()+" "+s.getPageInfo().getList().get(0).getmId()+s.getPageInfo().getList().get(0).getmTitle());
 Bank b=g.fromJson("{\"message\":2,\"banks\":[{\"bankName\":\"工行\",\"bankType\":\"DEBIT\",\"pcId\":\"ICBC\"}]}",Bank.class);
 System.out.println(b.getBanks().get(0).getBankName()+b.getBanks().get(0).getPcId());
}}
