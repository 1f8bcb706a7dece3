{"success":true,"pic":"http://api.example/img/ad.png","type":2,"link":"","appid":"101","second":"2"}
