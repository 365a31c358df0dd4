create table t_bei_transdetail (fid bigint primary key, fcompanyid bigint, faccountbankid bigint, fcurrencyid bigint,
    fbizdate date, fdebitamount decimal(19, 2), fcreditamount decimal(19, 2))
