/*
 * Holds the server addresses and the key that the network calls and image loading share.
 */
package com.app.openhutt.apicalls;

public class Urls {
      public static  String BASE_URL="https://www.storefront.example/";               //Hosting Url
      public static String API_KEY="YOUR_API_KEY";                   //Api Key for validation(Api Key)
      public static String PIN_CODE_URL="https://www.pincode.example/pincode/";     //Pin-code look-up service (RetrofitClient.getZipClient)

      /**
       * These are built once when the class loads, so a later change to BASE_URL does not reach
       * these image prefixes.
       */
      public static final String CATEGORY_IMAGE= BASE_URL+"assets/uploads/";
      public static final String PRODUCT_IMAGE= BASE_URL+"assets/uploads/";
      public static final String PROFILE_IMAGE=BASE_URL+"assets/uploads/avatars/";
}
