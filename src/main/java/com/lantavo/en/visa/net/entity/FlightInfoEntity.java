/*
 * Holds a flight lookup response in three nested layers. The outer response carries one
 * FlightResultBean in its list field. That bean carries status values and a list of FlightInfo
 * records, and each FlightInfo is a flat set of string fields for a single flight. None of the
 * classes compute anything: getters and setters only store and return what was set, so any parsing
 * of dates, codes or flags happens in the code that reads them. Both nested classes are static and
 * Serializable, so a result or a single flight record can be passed on without an outer instance.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class FlightInfoEntity extends BaseResponseEntity {

    /**
     * This is a single result object, not a collection, despite the field name; it stays null
     * until setList is called.
     */
    private FlightResultBean list;

    /**
     * Overrides the base class accessor with a narrower return type. Callers holding a
     * FlightInfoEntity get a FlightResultBean without a cast, while code that sees only the base
     * type still reaches the same object.
     */
    @Override
    public FlightResultBean getList() {
        return list;
    }

    public void setList(FlightResultBean list) {
        this.list = list;
    }

    /**
     * Declared static so it holds no hidden reference to a FlightInfoEntity; that lets it be
     * serialized on its own, since Java serialization would otherwise have to write the outer
     * object too. No serialVersionUID is declared, so the default one is computed from the class
     * shape and changes whenever members are added, removed or renamed, after which older
     * serialized copies can no longer be read back.
     */
    public static class FlightResultBean implements Serializable {

        /**
         * Field names start with capitals and keep their exact spelling. If a mapper fills these
         * objects by field name, renaming one means that value is left unset.
         */
        private String DPtime;
        /**
         * Stays null until set; nothing here swaps it for an empty list, so readers must check
         * before iterating.
         */
        private List<FlightInfo> Data;
        private String Info;
        /**
         * Primitive int, so a State that is never set reads as 0 rather than null, and callers
         * cannot tell an unset value from an explicit 0.
         */
        private int State;
        private String Vtime;

        public String getDPtime() {
            return DPtime;
        }

        public List<FlightInfo> getData() {
            return Data;
        }

        public String getInfo() {
            return Info;
        }

        public int getState() {
            return State;
        }

        public String getVtime() {
            return Vtime;
        }

        public void setDPtime(String DPtime) {
            this.DPtime = DPtime;
        }

        /**
         * Each setter needs this. because its parameter has the same name as the field; a bare
         * Data = Data would only assign the parameter to itself and leave the field unchanged.
         */
        public void setData(List<FlightInfo> Data) {
            this.Data = Data;
        }

        public void setInfo(String Info) {
            this.Info = Info;
        }

        public void setState(int State) {
            this.State = State;
        }

        public void setVtime(String Vtime) {
            this.Vtime = Vtime;
        }

        /**
         * One flight record. Every field is a String, including times, dates, codes and flags, so
         * no format is checked on the way in and an empty or malformed value is stored as given.
         */
        public static class FlightInfo implements Serializable {

            private String BoardGate;
            private String BoardGateTime;
            private String BoardState;
            private String FD_ID;
            private String Fcategory;
            private String FillFlightNo;
            /**
             * The arrival fields from here to FlightArrtimeReadyDate are mirrored by departure
             * fields from FlightDep to FlightDeptimeReadyDate with the same suffixes, so code can
             * treat both ends of the flight alike.
             */
            private String FlightArr;
            private String FlightArrAirport;
            private String FlightArrcode;
            /**
             * Three time values are kept side by side for each end of the flight (plain, Plan and
             * Ready). They are independent strings, so nothing keeps them consistent with each
             * other.
             */
            private String FlightArrtimeDate;
            private String FlightArrtimePlanDate;
            private String FlightArrtimeReadyDate;
            private String FlightCompany;
            private String FlightDate;
            private String FlightDep;
            private String FlightDepAirport;
            private String FlightDepcode;
            private String FlightDeptimeDate;
            private String FlightDeptimePlanDate;
            private String FlightDeptimeReadyDate;
            private String FlightHTerminal;
            private String FlightNo;
            private String FlightState;
            private String FlightTerminal;
            /**
             * ShareFlag and StopFlag are strings, not booleans, so callers must compare their text
             * themselves; an unset flag is null, not false.
             */
            private String ShareFlag;
            private String ShareFlightNo;
            private String StopFlag;

            public String getBoardGate() {
                return BoardGate;
            }

            public String getBoardGateTime() {
                return BoardGateTime;
            }

            public String getBoardState() {
                return BoardState;
            }

            public String getFD_ID() {
                return FD_ID;
            }

            public String getFcategory() {
                return Fcategory;
            }

            public String getFillFlightNo() {
                return FillFlightNo;
            }

            public String getFlightArr() {
                return FlightArr;
            }

            public String getFlightArrAirport() {
                return FlightArrAirport;
            }

            public String getFlightArrcode() {
                return FlightArrcode;
            }

            public String getFlightArrtimeDate() {
                return FlightArrtimeDate;
            }

            public String getFlightArrtimePlanDate() {
                return FlightArrtimePlanDate;
            }

            public String getFlightArrtimeReadyDate() {
                return FlightArrtimeReadyDate;
            }

            public String getFlightCompany() {
                return FlightCompany;
            }

            public String getFlightDate() {
                return FlightDate;
            }

            public String getFlightDep() {
                return FlightDep;
            }

            public String getFlightDepAirport() {
                return FlightDepAirport;
            }

            public String getFlightDepcode() {
                return FlightDepcode;
            }

            public String getFlightDeptimeDate() {
                return FlightDeptimeDate;
            }

            public String getFlightDeptimePlanDate() {
                return FlightDeptimePlanDate;
            }

            public String getFlightDeptimeReadyDate() {
                return FlightDeptimeReadyDate;
            }

            public String getFlightHTerminal() {
                return FlightHTerminal;
            }

            public String getFlightNo() {
                return FlightNo;
            }

            public String getFlightState() {
                return FlightState;
            }

            public String getFlightTerminal() {
                return FlightTerminal;
            }

            public String getShareFlag() {
                return ShareFlag;
            }

            public String getShareFlightNo() {
                return ShareFlightNo;
            }

            public String getStopFlag() {
                return StopFlag;
            }

            public void setBoardGate(String BoardGate) {
                this.BoardGate = BoardGate;
            }

            public void setBoardGateTime(String BoardGateTime) {
                this.BoardGateTime = BoardGateTime;
            }

            public void setBoardState(String BoardState) {
                this.BoardState = BoardState;
            }

            public void setFD_ID(String FD_ID) {
                this.FD_ID = FD_ID;
            }

            public void setFcategory(String Fcategory) {
                this.Fcategory = Fcategory;
            }

            public void setFillFlightNo(String FillFlightNo) {
                this.FillFlightNo = FillFlightNo;
            }

            public void setFlightArr(String FlightArr) {
                this.FlightArr = FlightArr;
            }

            public void setFlightArrAirport(String FlightArrAirport) {
                this.FlightArrAirport = FlightArrAirport;
            }

            public void setFlightArrcode(String FlightArrcode) {
                this.FlightArrcode = FlightArrcode;
            }

            public void setFlightArrtimeDate(String FlightArrtimeDate) {
                this.FlightArrtimeDate = FlightArrtimeDate;
            }

            public void setFlightArrtimePlanDate(String FlightArrtimePlanDate) {
                this.FlightArrtimePlanDate = FlightArrtimePlanDate;
            }

            public void setFlightArrtimeReadyDate(String FlightArrtimeReadyDate) {
                this.FlightArrtimeReadyDate = FlightArrtimeReadyDate;
            }

            public void setFlightCompany(String FlightCompany) {
                this.FlightCompany = FlightCompany;
            }

            public void setFlightDate(String FlightDate) {
                this.FlightDate = FlightDate;
            }

            public void setFlightDep(String FlightDep) {
                this.FlightDep = FlightDep;
            }

            public void setFlightDepAirport(String FlightDepAirport) {
                this.FlightDepAirport = FlightDepAirport;
            }

            public void setFlightDepcode(String FlightDepcode) {
                this.FlightDepcode = FlightDepcode;
            }

            public void setFlightDeptimeDate(String FlightDeptimeDate) {
                this.FlightDeptimeDate = FlightDeptimeDate;
            }

            public void setFlightDeptimePlanDate(String FlightDeptimePlanDate) {
                this.FlightDeptimePlanDate = FlightDeptimePlanDate;
            }

            public void setFlightDeptimeReadyDate(String FlightDeptimeReadyDate) {
                this.FlightDeptimeReadyDate = FlightDeptimeReadyDate;
            }

            public void setFlightHTerminal(String FlightHTerminal) {
                this.FlightHTerminal = FlightHTerminal;
            }

            public void setFlightNo(String FlightNo) {
                this.FlightNo = FlightNo;
            }

            public void setFlightState(String FlightState) {
                this.FlightState = FlightState;
            }

            public void setFlightTerminal(String FlightTerminal) {
                this.FlightTerminal = FlightTerminal;
            }

            public void setShareFlag(String ShareFlag) {
                this.ShareFlag = ShareFlag;
            }

            public void setShareFlightNo(String ShareFlightNo) {
                this.ShareFlightNo = ShareFlightNo;
            }

            public void setStopFlag(String StopFlag) {
                this.StopFlag = StopFlag;
            }
        }
    }
}
