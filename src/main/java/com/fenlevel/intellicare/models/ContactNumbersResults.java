/*
 * Holds a parsed contact-number response: a list of entries, each with a network provider, a
 * network type and a list of numbers. Each number comes in full and short form. The getters return
 * the stored lists themselves, so changes made by callers alter this object.
 */
package com.fenlevel.intellicare.models;

import java.util.ArrayList;

public class ContactNumbersResults {
    public ArrayList<ContactNumbersData> data;

    public ArrayList<ContactNumbersData> getData() {
        return data;
    }

    public class ContactNumbersData {
        private String networkProvider, networkType;
        private ArrayList<NumbersData> numbers;

        public ArrayList<NumbersData> getNumbers() {
            return numbers;
        }

        public String getNetworkProvider() {
            return networkProvider;
        }

        public String getNetworkType() {
            return networkType;
        }
    }

    public class NumbersData {
        private String numberFull, numberShort;

        public String getNumberFull() {
            return numberFull;
        }

        public String getNumberShort() {
            return numberShort;
        }
    }

}
