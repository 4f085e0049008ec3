/*
 * Holds the city name from a reverse-geocoding reply, reached through
 * result.addressComponent.city.
 */
package com.elsavel.dream.entity;

/**
 * 百度逆地理编码结果：{"status":"OK","result":{"addressComponent":{"city":""}}}
 */
public class City {

    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        // Null when the reply has no result object, so check it before reading the city.
        return result;
    }

    public static class ResultBean {

        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public static class AddressComponentBean {

            private String city;

            public String getCity() {
                return city;
            }
        }
    }
}
