CREATE TABLE IF NOT EXISTS staff (id INT PRIMARY KEY, name VARCHAR(40), dept VARCHAR(20));
MERGE INTO staff KEY (id) VALUES (1, 'Ann', 'dev'), (2, 'Bob', 'dev'), (3, 'Cid', 'ops'), (4, 'Dan', 'dev'), (5, 'Eve', 'hr');
