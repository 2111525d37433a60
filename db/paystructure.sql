-- The table of the HRA look-up ("select * from paystructure", row 3), with sample rows.
create table if not exists paystructure (grade varchar(10) primary key, hra numeric(10, 2));

insert into paystructure (grade, hra)
select * from (values ('A', 1200.00), ('B', 1850.50), ('C', 2400.00)) as sample
where not exists (select 1 from paystructure);
